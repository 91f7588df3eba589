/*
 * Printer stand-in: a plain device on the host's port. Each write to it is one transfer; its
 * answers are read from `answers`, a short reply time after that write. It answers from its
 * own state:
 *   ESC 'x' 1 T P ESC 'v' 3   T 5: identity field P (0x00..0x0B); T 6 P 0: font count (hex);
 *                             T 7 P n: name of font n, empty if none. The answer is
 *                             ESC 'x' + hex T + hex P + hex data length + data + byte 3.
 *   ESC 'Q' 0 V ESC 'V' 0     auto bootloader: V 0x00 on, 0xAA off
 *   ESC 'd' 2                 enters the bootloader ("Boot: start"); the next transfer is
 *                             programmed: a .gbe package replaces the fonts, anything else is
 *                             taken as firmware; the factory-restore command restores the
 *                             factory state. Each bootloader line ends with a NUL.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PrinterStandIn extends OutputStream {

    private static final int ESC = 0x1B;
    private static final int ANY = -1;
    /**
     * sent after the bootloader start: restores the factory state
     */
    private static final byte[] FACTORY_RESTORE = {0x1B, 'B', '3', 'G', 'O', '_', 'B', 'O', 'O', 'T',
        0x1B, 'B', 'S', 0x1B, 'B', '9'};
    /**
     * first word of the package format written by External_Tools/Fontkonverter.exe
     */
    private static final String PACKAGE_MAGIC = "GBE-PACKAGE ";
    /**
     * time a request and its answer take on the wire; an answer is readable only after it
     */
    private static final long REPLY_NANOS = 3_000_000;

    /**
     * identity fields: controller, firmware, bootloader, serial number, firmware repository and
     * date, bootloader repository and date, hardware, factory settings, user settings, font package
     */
    final String[] identity = new String[12];
    final List<String> fonts = new ArrayList<String>();
    boolean autoBootloader;
    boolean inBootloader;
    /**
     * the last firmware or settings image programmed
     */
    byte[] image = new byte[0];

    private final ArrayDeque<Byte> pending = new ArrayDeque<Byte>();
    private long readyAt;

    public final InputStream answers = new InputStream() {
        @Override
        public int available() {
            synchronized (PrinterStandIn.this) {
                return System.nanoTime() < readyAt ? 0 : pending.size();
            }
        }

        @Override
        public int read() {
            synchronized (PrinterStandIn.this) {
                return available() == 0 ? -1 : pending.poll() & 0xFF;
            }
        }
    };

    public PrinterStandIn() {
        factoryState();
    }

    private void factoryState() {
        String[] factory = {"ATMega128", "FW 2.10", "BL 1.04", "GE-000815", "r2210", "2026-03-02",
            "r104", "2025-11-20", "HW C", "factory.prn", "factory.prn", "base"};
        System.arraycopy(factory, 0, identity, 0, identity.length);
        fonts.clear();
        fonts.addAll(Arrays.asList("Standard", "Bold"));
        autoBootloader = true;
    }

    @Override
    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        byte[] in = Arrays.copyOfRange(b, off, off + len);
        if (inBootloader) {
            program(in);
            return;
        }
        for (int i = 0; i < in.length;) {
            if (at(in, i, ESC, 'x', 1, ANY, ANY, ESC, 'v', 3)) {
                answer(in[i + 3] & 0xFF, in[i + 4] & 0xFF);
                i += 8;
            } else if (at(in, i, ESC, 'Q', 0, ANY, ESC, 'V', 0)) {
                autoBootloader = in[i + 3] == 0x00;
                i += 7;
            } else if (at(in, i, ESC, 'd', 2)) {
                inBootloader = true;
                send("Boot: start\0");
                return;
            } else {
                i++;
            }
        }
    }

    private static boolean at(byte[] in, int i, int... pattern) {
        if (i + pattern.length > in.length) {
            return false;
        }
        for (int k = 0; k < pattern.length; k++) {
            if (pattern[k] != ANY && (in[i + k] & 0xFF) != pattern[k]) {
                return false;
            }
        }
        return true;
    }

    private void answer(int type, int parameter) {
        String data = "";
        if (type == 5 && parameter < identity.length) {
            data = identity[parameter];
        } else if (type == 6 && parameter == 0) {
            data = String.format("%02X", fonts.size());
        } else if (type == 7 && parameter < fonts.size()) {
            data = fonts.get(parameter);
        }
        send(String.format("\u001Bx%02X%02X%02X", type, parameter, data.length()) + data + "\u0003");
    }

    private void program(byte[] in) {
        inBootloader = false;
        if (Arrays.equals(in, FACTORY_RESTORE)) {
            factoryState();
            send("Boot: finished \0");
            return;
        }
        String part = "fw";
        if (new String(in, 0, Math.min(in.length, PACKAGE_MAGIC.length()), StandardCharsets.ISO_8859_1)
                .equals(PACKAGE_MAGIC)) {
            readPackage(in);
            part = "fnt";
        } else {
            image = in;
        }
        send("Boot: clr " + part + "\0Boot: prog " + part + "\0Boot: finished \0");
    }

    /**
     * "GBE-PACKAGE CONTROLLER NAME\n", then a file each: "SIZE FILENAME\n" and SIZE bytes
     */
    private void readPackage(byte[] in) {
        int[] pos = {0};
        String[] header = line(in, pos).split(" ", 3);
        identity[0x0B] = header.length > 2 ? header[2] : "";
        fonts.clear();
        while (pos[0] < in.length) {
            String[] entry = line(in, pos).split(" ", 2);
            pos[0] += Integer.parseInt(entry[0]);
            String name = entry[1];
            if (name.toLowerCase(Locale.ENGLISH).endsWith(".exp")) {
                fonts.add(name.substring(0, name.length() - 4));
            }
        }
    }

    private static String line(byte[] in, int[] pos) {
        int start = pos[0];
        int end = start;
        while (end < in.length && in[end] != '\n') {
            end++;
        }
        pos[0] = end + 1;
        return new String(in, start, end - start, StandardCharsets.UTF_8);
    }

    private void send(String text) {
        readyAt = System.nanoTime() + REPLY_NANOS;
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            pending.add(b);
        }
    }
}
