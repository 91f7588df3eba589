/*
 * Stand-in for the toolbox host's reader of a package project:
 * <GeBE><packagesettings name genumber atmega><setting name number vis>FILE</setting>...
 * Fonts (setting name "font") go to the first container, the other settings to the second.
 */
package gebe.device.printer.packer;

import gebe.GebeData;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PackSettingConfig extends DefaultHandler {

    private final GebeData data;
    private List<PackContainer> list;
    private PackSetting setting;
    private final StringBuilder text = new StringBuilder();

    public PackSettingConfig(GebeData data) {
        this.data = data;
    }

    public void setList(List<PackContainer> list) {
        this.list = list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("packagesettings".equals(qName)) {
            for (int i = 0; i < 2; i++) {
                PackContainer container = new PackContainer();
                container.name = value(attributes, "name");
                container.genumber = value(attributes, "genumber");
                container.atmega = value(attributes, "atmega");
                list.add(container);
            }
        } else if ("setting".equals(qName) && list.size() == 2) {
            setting = new PackSetting();
            setting.name = value(attributes, "name");
            setting.vis = value(attributes, "vis");
            try {
                setting.number = Integer.parseInt(value(attributes, "number"));
            } catch (NumberFormatException e) {
                data.logMessage(Level.FINE, "setting " + setting.name + " without number");
            }
            text.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("setting".equals(qName) && setting != null) {
            setting.oldValue = text.toString().trim();
            setting.newValue = setting.oldValue;
            boolean isFont = "font".equals(setting.name.toLowerCase(Locale.ENGLISH));
            list.get(isFont ? 0 : 1).settingList.add(setting);
            setting = null;
        }
    }

    private static String value(Attributes attributes, String name) {
        String value = attributes.getValue(name);
        return value == null ? "" : value;
    }
}
