/*
 * Stand-in for the toolbox host's package model: one list of a package project (0 fonts,
 * 1 batches).
 */
package gebe.device.printer.packer;

import java.util.ArrayList;
import java.util.List;

public class PackContainer {

    public String name = "";
    public String path = "";
    public String genumber = "";
    public String atmega = "";
    public List<PackSetting> settingList = new ArrayList<PackSetting>();

    public PackSetting get(int i) {
        return settingList.get(i);
    }
}
