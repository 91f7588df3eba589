/*
 * Stand-in for the toolbox host's package model: one base configuration of basePack.xml, its
 * options and their values as parallel lists.
 */
package gebe.device.printer.packer;

import java.util.ArrayList;
import java.util.List;

public class PackBase {

    public int number = -1;
    public String name = "";
    public List<String> option = new ArrayList<String>();
    public List<Integer> value = new ArrayList<Integer>();
}
