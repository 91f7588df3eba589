/*
 * Stand-in for the toolbox host's reader of basePack.xml:
 * <base number="N" name="NAME"><option name="OPTION" value="INTEGER"/>...</base>
 */
package gebe.device.printer.packer;

import gebe.GebeData;

import java.util.List;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PackBaseConfig extends DefaultHandler {

    private final GebeData data;
    private List<PackBase> list;
    private PackBase base;

    public PackBaseConfig(GebeData data) {
        this.data = data;
    }

    public void setList(List<PackBase> list) {
        this.list = list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("base".equals(qName)) {
            base = new PackBase();
            base.number = Integer.parseInt(attributes.getValue("number"));
            base.name = attributes.getValue("name");
            list.add(base);
        } else if ("option".equals(qName) && base != null) {
            try {
                base.value.add(Integer.valueOf(attributes.getValue("value")));
                base.option.add(attributes.getValue("name"));
            } catch (NumberFormatException e) {
                data.logMessage(Level.WARNING, "basePack.xml: " + base.name + ": option "
                        + attributes.getValue("name") + " has no number");
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("base".equals(qName)) {
            base = null;
        }
    }
}
