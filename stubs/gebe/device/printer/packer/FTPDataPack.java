/*
 * Stand-in for the toolbox host's package model: one entry of the font or batch list.
 */
package gebe.device.printer.packer;

public class FTPDataPack {

    public enum DataTypeA8 {
        TYPE_FONTS, TYPE_PRN
    }

    public final String name;
    public final String description;
    public final String file;
    public final String path;
    public final DataTypeA8 type;

    public FTPDataPack(String name, String description, String file, String path, DataTypeA8 type) {
        this.name = name;
        this.description = description;
        this.file = file;
        this.path = path;
        this.type = type;
    }
}
