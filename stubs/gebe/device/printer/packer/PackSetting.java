/*
 * Stand-in for the toolbox host's package model: one file entry of a package project.
 */
package gebe.device.printer.packer;

public class PackSetting {

    public boolean change = false;
    public String name = "";
    public String vis = "";
    public int number = -1;
    public String newValue = "";
    /**
     * null: the file lies in the project folder
     */
    public String newPath = null;
    public String oldValue = "";
    public String oldPath = null;
}
