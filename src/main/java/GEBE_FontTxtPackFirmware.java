/*
 * Edits a package project made of font files (container 0) and batch files (container 1), runs an
 * external converter on it to build a .gbe file, and talks to a printer over the shared data port.
 * load() parses project XML into containerList; the insert, delete and move methods change each
 * container's settingList and the parallel font or txt list at the same index; save() writes the
 * project back, and updateView() redraws both tables from containerList after every change. Device
 * bytes go out as ByteContainer objects pushed onto data, each followed by an ID_SEND message, and
 * answers come back through setMessage(). A 50 ms Swing timer drives a chain of ID queries whose
 * answers parseGetFirmwareVersion() matches in an accumulated buffer, while
 * parseGetFirmwareUpdate() matches update progress text in a second buffer. Most methods work
 * through the panel in dia, so getGUI() has to run before them.
 */
import gebe.AbstractToolboxPlugin;
import gebe.ByteContainer;
import gebe.Converter;
import gebe.GebeMessage;
import gebe.PortConfiguration;
import gebe.Utilities;
import gebe.device.printer.packer.FTPDataPack;
import gebe.device.printer.packer.FontTxtPackMessageDialog;
import gebe.device.printer.packer.PackBase;
import gebe.device.printer.packer.PackBaseConfig;
import gebe.device.printer.packer.PackContainer;
import gebe.device.printer.packer.PackSetting;
import gebe.device.printer.packer.PackSettingConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.xml.sax.SAXException;

/**
 * Holds all project, panel and device-query state in instance fields and nothing static, so each
 * plugin instance has its own project, its own query chain and its own receive buffers.
 */
public class GEBE_FontTxtPackFirmware extends AbstractToolboxPlugin {

    /**
     * pointer to dialog
     */
    FontTxtPackFirmwarePanel dia = null;
    /**
     * list of packBase
     */
    List<PackBase> baseList = new ArrayList<PackBase>();
    /**
     * list of package containers
     */
    List<PackContainer> containerList = new ArrayList<PackContainer>();
    /**
     * list for font (pointer)
     */
    List<FTPDataPack> font = new ArrayList<FTPDataPack>();

    /**
     * list for txt (pointer)
     */
    List<FTPDataPack> txt = new ArrayList<FTPDataPack>();

    JOptionPane jOptionWarnung = null;
    /**
     * pointer to current setting
     */
    int currentSetting = -1;
    /**
     * pos in setting
     */
    int settingPos = -1;
    /**
     * last filename
     */
    String lastFile = "";

    /**
     * Set to 1 by parseGetFirmwareUpdate when the boot start message has been seen; volatile so
     * that a read on another thread sees the write.
     */
    volatile int iBootStartReceived = 0;
    /**
     * While nonzero, and no version query is running, setMessage passes port answers to
     * parseGetFirmwareUpdate; that parser sets it back to 0 when the finished message arrives.
     */
    int iFirmwareUpdateStarted = 0;

    /**
     * Master switch of the query chain: the timer task does nothing while it is false, and
     * setMessage sends answers to parseGetFirmwareVersion only while it is true.
     */
    boolean bGetFirmwareVersion = false;
    /**
     * Each bRequest.../b...OK pair tracks one step: the request flag is set when the request is
     * sent, the OK flag when parseGetFirmwareVersion has matched the answer's tag. All pairs are
     * cleared together at the end of the chain and on ID_OPENPORT.
     */
    boolean bRequestControllerTyp = false;
    boolean bControllerTypOK = false;
    boolean bRequestFirmwareVersion = false;
    boolean bFirmwareVersionOK = false;
    boolean bRequestBootloaderVersion = false;
    boolean bBootloaderVersionOK = false;
    boolean bRequestSerienNummer = false;
    boolean bSerienNummerOK = false;
    boolean bRequestFirmwareRepos = false;
    boolean bFirmwareReposOK = false;
    boolean bRequestFirmwareReposDatum = false;
    boolean bFirmwareReposDatumOK = false;
    boolean bRequestBootLoaderRepos = false;
    boolean bBootLoaderReposOK = false;
    boolean bRequestBootLoaderReposDatum = false;
    boolean bBootLoaderReposDatumOK = false;
    boolean bRequestHardwareVersion = false;
    boolean bHardwareVersionOK = false;
    boolean bRequestFactorySettingsFile = false;
    boolean bFactorySettingsFileOK = false;
    boolean bRequestUserSettingsFile = false;
    boolean bUserSettingsFileOK = false;
    boolean bRequestFontPackage = false;
    boolean bFontPackageOK = false;
    boolean bRequestFontCnt = false;
    boolean bFontCntOK = false;
    /**
     * Font count taken from the 0600 answer; the font-name loop runs iFontCntRequest from 0 up to
     * this value. It is reset only on ID_OPENPORT.
     */
    int iFontCnt = 0;
    /**
     * Font index written into byte 4 of each font-name request; the count-request step sets it to
     * 0 and the loop after each name answer raises it by one.
     */
    int iFontCntRequest = 0;
    boolean bRequestFontNrName = false;
    boolean bFontNrNameOK = false;

    /**
     * Collects answer text across ID_PORTRETURN messages until a whole frame is present;
     * parseGetFirmwareVersion empties it after matching a tag or after a failed length check, and
     * the end of the chain empties it too.
     */
    String strGetFirmwareVersion = "";
    /**
     * Collects update progress text; parseGetFirmwareUpdate drops everything up to the last NUL
     * terminator it found, so an unfinished message stays for the next chunk.
     */
    String strGetFirmwareUpdate = "";

    /**
     * Queues the bytes on data as a Write container for this plugin's id with a port built from
     * data.currentPort, then posts ID_SEND; every query step of the timer sends through here.
     */
    public void sendRequest(byte[] by) {
        ByteContainer b = new ByteContainer(this.getId(),
                "Write", by);
        b.setPort(new PortConfiguration(data.currentPort));
        data.push(b);
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                this.getId(), "PORT"));
    }

    /**
     * Ticks since the current step's request was last sent; at iWaitCntMax the same request is
     * sent again and the count starts over.
     */
    int iWaitCnt = 0;
    int iWaitCntMax = 15;           // 50*15 = 750 ms TimeOut
    /**
     * Re-sends of the current step. With iRepeatCntMax 4, the chain gives up on the first tick
     * after the fifth re-send: 5 × 750 ms + 50 ms, about 3.8 s after the first send.
     */
    int iRepeatCnt = 0;
    int iRepeatCntMax = 4;
    /**
     * Set when the chain ends, after a timeout or after the last font name; the tick that sees it
     * re-enables the panel button, restores the read idle time, clears every step flag and stops
     * the timer.
     */
    boolean bGetVersionDone = false;
    /**
     * Holds data.iThreadReadIdleTime while the query lowers it to 10. The end of the chain and
     * ID_OPENPORT write it back, so before any query has run they write the initial 100.
     */
    int iThreadReadIdleTimeTemp = 100;
    /**
     * Swing timer step, every 50 ms. It runs the version query as a chain of request/answer pairs.
     * A step sends its request once, and then waits while parseGetFirmwareVersion has not yet set
     * the OK flag. The if/else order is the query order, so new steps must go in sequence. Setting
     * bGetVersionDone ends the chain, after a timeout or at its normal end.
     */
    ActionListener timerGetVersionTask = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Each tick runs exactly one branch of the ladder: the first step whose request flag
            // is false sends, or the first step whose OK flag is false waits; after all steps,
            // only the font-name loop branch is left.
            if (true == bGetFirmwareVersion) {
                // ControllerTyp abfragen!
                if (bRequestControllerTyp == false) {
                    // merken
                    iThreadReadIdleTimeTemp = data.iThreadReadIdleTime;
                    // schnell setzen, damit Antwort oft geprüft werden kann
                    data.iThreadReadIdleTime = 10;
                    // Every request uses the same 8-byte frame; only bytes 3 and 4 change between
                    // steps. Byte 3 is 5 for the ID steps, 6 for the font count and 7 for font
                    // names, and byte 4 picks the item, so request 5/0x00 is answered under the
                    // tag x0500 that parseGetFirmwareVersion searches for.
                    byte[] by = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x00;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    // Marking the request before any answer can arrive sends the next tick into
                    // the waiting branch instead of sending again.
                    bRequestControllerTyp = true;
                    bControllerTypOK = false;
                    // Both counters restart at every step, so each step has its own full timeout
                    // budget of one send plus five re-sends.
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestControllerTyp");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestControllerTyp");

                } else if (bControllerTypOK == false) {
                    // Counts 50 ms ticks; the 15th tick after a send re-sends the identical frame
                    // and raises iRepeatCnt.
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte[] by = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x00;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        now.append("TimeOut");
                        print(now.toString());
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        // Reached on the first tick after the fifth re-send. Setting
                        // bGetVersionDone makes the reset block at the end of this same tick run,
                        // which stops the timer again and clears all flags.
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        now.append("TimeOut");
                        print(now.toString());
                    }
                } else if (bRequestFirmwareVersion == false) {
                    // Runs only after the controller-type answer has set bControllerTypOK, so the
                    // steps go strictly one after another; byte 4 is 0x01 and the answer is
                    // expected under tag x0501.
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x01;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFirmwareVersion = true;
                    bFirmwareVersionOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFirmwareVersion");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFirmwareVersion");

                } else if (bFirmwareVersionOK == false) {
                    // Same wait-and-resend pattern as every other step: on the 15th tick the frame
                    // is sent again; once iRepeatCnt exceeds 4 the chain ends.
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x01;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestBootloaderVersion == false) {
                    // Byte 4 is 0x02, answered under tag x0502; each later ID step raises byte 4
                    // by one up to 0x09.
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x02;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestBootloaderVersion = true;
                    bBootloaderVersionOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestBootloaderVersion");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestBootloaderVersion");

                } else if (bBootloaderVersionOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x02;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestSerienNummer == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x03;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestSerienNummer = true;
                    bSerienNummerOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestSerienNummer");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestSerienNummer");

                } else if (bSerienNummerOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x03;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestFirmwareRepos == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x04;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFirmwareRepos = true;
                    bFirmwareReposOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFirmwareRepos");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFirmwareRepos");

                } else if (bFirmwareReposOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x04;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestFirmwareReposDatum == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x05;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFirmwareReposDatum = true;
                    bFirmwareReposDatumOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFirmwareReposDatum");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFirmwareReposDatum");

                } else if (bFirmwareReposDatumOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x05;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestBootLoaderRepos == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x06;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestBootLoaderRepos = true;
                    bBootLoaderReposOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestBootLoaderRepos");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestBootLoaderRepos");

                } else if (bBootLoaderReposOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x06;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestBootLoaderReposDatum == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x07;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestBootLoaderReposDatum = true;
                    bBootLoaderReposDatumOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestBootLoaderReposDatum");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestBootLoaderReposDatum");

                } else if (bBootLoaderReposDatumOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x07;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestHardwareVersion == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x08;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestHardwareVersion = true;
                    bHardwareVersionOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestHardwareVersion");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestHardwareVersion");

                } else if (bHardwareVersionOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x08;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestFactorySettingsFile == false) {
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x09;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFactorySettingsFile = true;
                    bFactorySettingsFileOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFactorySettingsFile");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFactorySettingsFile");

                } else if (bFactorySettingsFileOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x09;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now + ": TimeOut");
                    }
                } else if (bRequestFontPackage == false) {
                    // This step sends byte 4 = 0x0B and waits for tag x050B; the chain moves
                    // straight from 0x09 to this step.
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 5;
                    by[4] = 0x0B;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFontPackage = true;
                    bFontPackageOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFontPackage");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFontPackage");

                } else if (bFontPackageOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 5;
                        by[4] = 0x0B;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    }
                    // Font-Liste anfordern
                } else if (bRequestFontCnt == false) {
                    // Switches byte 3 to 6 for the font count. iFontCntRequest is reset here, so
                    // the name loop always starts at index 0.
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 6;
                    by[4] = 0x00;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFontCnt = true;
                    bFontCntOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    iFontCntRequest = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFontCnt");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFontCnt");

                    // Anzahl der Fonts
                } else if (bFontCntOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 6;
                        by[4] = 0x00;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    }
                    // Fontnamen anfordern
                } else if (bRequestFontNrName == false) {
                    // The current font index goes into byte 4, so each request asks for one name;
                    // the loop branch below advances the index once the answer has been parsed.
                    byte by[] = new byte[8];
                    by[0] = 0x1B;
                    by[1] = 'x';
                    by[2] = 1;
                    by[3] = 7;
                    by[4] = (byte) iFontCntRequest;
                    by[5] = 0x1B;
                    by[6] = 'v';
                    by[7] = 0x03;

                    sendRequest(by);
                    bRequestFontNrName = true;
                    bFontNrNameOK = false;
                    iWaitCnt = 0;
                    iRepeatCnt = 0;
                    StringBuilder now = new StringBuilder(new SimpleDateFormat(
                            "HH:mm:ss").format(new Date()));
                    now.append(": bRequestFontNrName");
                    print(now.toString());
                    // Zum Debuggen:
                    debug("bRequestFontNrName");

                } else if (bFontNrNameOK == false) {
                    iWaitCnt++;
                    if (iWaitCnt == iWaitCntMax) {
                        iWaitCnt = 0;
                        iRepeatCnt++;
                        byte by[] = new byte[8];
                        by[0] = 0x1B;
                        by[1] = 'x';
                        by[2] = 1;
                        by[3] = 7;
                        by[4] = (byte) iFontCntRequest;
                        by[5] = 0x1B;
                        by[6] = 'v';
                        by[7] = 0x03;

                        sendRequest(by);
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    } else if (iRepeatCnt > iRepeatCntMax) {
                        timerGetVersion.stop();
                        bGetVersionDone = true;
                        StringBuilder now = new StringBuilder(new SimpleDateFormat(
                                "HH:mm:ss").format(new Date()));
                        print(now.toString() + ": TimeOut");
                    }
                    // fertig
                } else if (bFontNrNameOK == true) {
                    // es gibt weitere Fonts..
                    if (iFontCntRequest < iFontCnt) {
                        // Clearing the request flag sends the ladder back to the font-name request
                        // on the next tick with the raised index. The loop stops once
                        // iFontCntRequest equals iFontCnt, so with iFontCnt = 2 names for indices
                        // 0, 1 and 2 are requested, and with 0 fonts exactly one request (index 0)
                        // is sent.
                        bRequestFontNrName = false;
                        iFontCntRequest++;
                        // es gibt keine weiteren Fonts.
                    } else {
                        iFontCntRequest = 0;
                        // The normal end of the chain takes the same reset path as a timeout.
                        bGetVersionDone = true;
                    }
                    // Fehler, es wird einfach rausgesprungen
                } else {
                    bGetVersionDone = true;
                }
                // Shared tail for timeout and normal completion: re-enables the button, restores
                // the saved read idle time and clears every step flag and both counters before
                // stopping the timer.
                if (bGetVersionDone == true) {
                    dia.jButtonGetVersionInfo.setEnabled(true);
                    // Emptied so that leftover bytes of this run cannot be matched by a later
                    // query.
                    strGetFirmwareVersion = "";
                    data.iThreadReadIdleTime = iThreadReadIdleTimeTemp;

                    bGetFirmwareVersion = false;
                    bRequestControllerTyp = false;
                    bControllerTypOK = false;
                    bRequestFirmwareVersion = false;
                    bFirmwareVersionOK = false;
                    bRequestBootloaderVersion = false;
                    bBootloaderVersionOK = false;
                    bRequestSerienNummer = false;
                    bSerienNummerOK = false;
                    bRequestFirmwareRepos = false;
                    bFirmwareReposOK = false;
                    bRequestFirmwareReposDatum = false;
                    bFirmwareReposDatumOK = false;
                    bRequestBootLoaderRepos = false;
                    bBootLoaderReposOK = false;
                    bRequestBootLoaderReposDatum = false;
                    bBootLoaderReposDatumOK = false;
                    bRequestHardwareVersion = false;
                    bHardwareVersionOK = false;
                    bRequestFactorySettingsFile = false;
                    bFactorySettingsFileOK = false;
                    bRequestUserSettingsFile = false;
                    bUserSettingsFileOK = false;
                    bRequestFontPackage = false;
                    bFontPackageOK = false;
                    bRequestFontCnt = false;
                    bFontCntOK = false;
                    bRequestFontNrName = false;
                    bFontNrNameOK = false;

                    iWaitCnt = 0;
                    iRepeatCnt = 0;

                    timerGetVersion.stop();
                }
            }
        }
    };

    /**
     * Started by the panel's Get ID Data button. Its 50 ms period is the unit of iWaitCntMax.
     */
    Timer timerGetVersion = new Timer(50, timerGetVersionTask);

    /**
     * Linear scan that keeps the last element whose number matches, so with duplicate numbers the
     * later entry wins; null when none matches or the list is empty.
     */
    public PackBase findBase(int number) {
        PackBase base = null;
        for (PackBase b : baseList) {
            if (b.number == number) {
                base = b;
            }
        }
        return base;
    }

    /**
     * value and option are read as parallel lists: the option at the index whose value equals val
     * is returned, the last such index on duplicates, and "" when none matches. The comparison
     * unboxes the stored number, so equal numbers match whatever their object identity.
     */
    public String findBaseOption(PackBase base, int val) {
        String sOption = "";
        for (int i = 0; i < base.value.size(); i++) {
            if (base.value.get(i) == val) {
                sOption = base.option.get(i);
            }
        }
        return sOption;
    }

    /**
     * Searches only the container at currentSetting: a setting with change set yields its
     * newValue, otherwise its oldValue. Returns "" when currentSetting is -1 or no number matches;
     * on duplicate numbers the last one wins.
     */
    public String findSettingValue(int number) {
        String sValue = "";
        if (currentSetting > -1) {
            for (int i = 0; i < containerList.get(currentSetting).settingList.size(); i++) {
                PackSetting set = containerList.get(currentSetting).settingList.get(i);
                if (set.number == number) {
                    if (set.change == true) {
                        sValue = set.newValue;
                    } else {
                        sValue = set.oldValue;
                    }
                }
            }
        }
        return sValue;
    }

    /**
     *
     * @param name setting name
     * @return
     */
    public int findSetting(String name) {
        // Index of the last setting in the current container whose name equals name exactly, or
        // -1. load() lowercases every setting name, so names from a loaded project match only a
        // lowercase argument.
        int iValue = -1;
        if (currentSetting > -1) {
            for (int i = 0; i < containerList.get(currentSetting).settingList.size(); i++) {
                if (containerList.get(currentSetting).settingList.get(i).name.equals(name)) {
                    iValue = i;
                }
            }
        }
        return iValue;
    }

    public int findSetting(int number) {
        // Index of the last setting in the current container with this number, or -1 when none
        // matches or currentSetting is -1; the entries insertFont and insertTxt create all carry
        // number -1.
        int iValue = -1;
        if (currentSetting > -1) {
            for (int i = 0; i < containerList.get(currentSetting).settingList.size(); i++) {
                if (containerList.get(currentSetting).settingList.get(i).number == number) {
                    iValue = i;
                }
            }
        }
        return iValue;
    }

    public PackSetting getSetting(int number) {
        // Same scan as findSetting(int) but returns the object itself, so a change made through
        // the result changes containerList directly; null when not found.
        PackSetting setting = null;
        if (currentSetting > -1) {
            for (int i = 0; i < containerList.get(currentSetting).settingList.size(); i++) {
                if (containerList.get(currentSetting).settingList.get(i).number == number) {
                    setting = containerList.get(currentSetting).settingList.get(i);
                }
            }
        }
        return setting;
    }

    public int findConfigValue(String configName, String optionName) {
        // Checks every base whose name matches and takes the value paired with the option text, a
        // later match overwriting an earlier one; -1 means nothing matched.
        int iValue = -1;
        for (int i = 0; i < baseList.size(); i++) {
            if (baseList.get(i).name.equals(configName)) {
                for (int j = 0; j < baseList.get(i).option.size(); j++) {
                    if (baseList.get(i).option.get(j).equals(optionName)) {
                        iValue = baseList.get(i).value.get(j);
                    }
                }
            }
        }
        return iValue;
    }

    public int findConfigValue(int configNumber, String optionName) {
        // Same as the name-based overload, but selects the bases by number; all matching bases are
        // searched and the last matching option wins.
        int iValue = -1;
        for (int i = 0; i < baseList.size(); i++) {
            if (baseList.get(i).number == configNumber) {
                for (int j = 0; j < baseList.get(i).option.size(); j++) {
                    if (baseList.get(i).option.get(j).equals(optionName)) {
                        iValue = baseList.get(i).value.get(j);
                    }
                }
            }
        }
        return iValue;
    }

    public int findConfigValue(PackBase item, String optionName) {
        // Searches only the given base, over its parallel option and value lists; -1 when
        // optionName is absent.
        int iValue = -1;
        for (int j = 0; j < item.option.size(); j++) {
            if (item.option.get(j).equals(optionName)) {
                iValue = item.value.get(j);
            }
        }
        return iValue;
    }

    @Override
    public void start() {
        // base laden
        String file = data.appConfigDirectory + Utilities.fileSep + "basePack.xml";
        try {
            PackBaseConfig read = new PackBaseConfig(data);
            read.setList(baseList);
            Utilities.gebeXmlParser(file, read);
            // Reached only when parsing did not throw, so after a failed parse lastFile stays "".
            lastFile = read("file");
        } catch (SAXException e) {
            debug(e);
        } catch (IOException e) {
            debug(e);
        }
    }

    @Override
    public void end() {
    }

    @Override
    public JComponent getGUI() {
        // Each call builds a new panel and replaces dia, so paths and table rows held by an
        // earlier panel are not carried over.
        dia = new FontTxtPackFirmwarePanel(this, data);

        return dia;
    }

    @Override
    public String getId() {
        // Used as the sender id of every ByteContainer and GebeMessage this plugin creates.
        return "ID_8382";
    }

    @Override
    public String getMenuEntry(int level) {
        return "gbe Builder Firmware";
    }

    @Override
    public int getMenuLevel() {
        return 1;
    }

    @Override
    public String getName() {
        return "gbe Builder Firmware";
    }

    @Override
    public String getType() {
        return "TabMenu";
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public boolean isStatusMessage() {
        return true;
    }

    public void load(String strFile) {
        // The chooser starts in the last load folder, or in the A8 data directory when none is
        // set; an empty strFile asks the user, anything else is used as the path directly.
        String path = "";
        if (dia.strPathProjectLoad.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep;
        } else {
            path = dia.strPathProjectLoad;
        }

        // get filename
        String file = "";
        // no fixed file
        if (strFile.equals("")) {
            file = Utilities.searchFile(path, "xml");
        } else {
            file = strFile;
        }
        // An empty result, taken as nothing chosen, leaves the current project and the panel
        // unchanged.
        if (!file.isEmpty()) {
            try {
                dia.jTextPackage.setText(file);
                dia.strPathProjectLoad = file;

                // Cleared before parsing so that the parser fills an empty list instead of adding
                // to the previous project's containers.
                containerList.clear();

                PackSettingConfig read = new PackSettingConfig(data);
                read.setList(containerList);
                Utilities.gebeXmlParser(file, read);

                // The load path is narrowed to the folder of the chosen file and stored via write
                // under PathProjectLoad, so the next chooser opens there.
                dia.strPathProjectLoad = file.substring(0, file.lastIndexOf(File.separatorChar));
                write("PathProjectLoad", dia.strPathProjectLoad);

                // A .gbe next to the project with the same base name marks an already built
                // package; replace changes every ".xml" in the path, e.g. C:\p\a.xml becomes
                // C:\p\a.gbe.
                String strCheckGbeFile = file.replace(".xml", ".gbe");
                File f = new File(strCheckGbeFile);
                if (f.exists()) {
                    write("PathGbe", dia.strPathProjectLoad);
                    dia.jTextGbeFile.setText(strCheckGbeFile);
                } else {
                    dia.jTextGbeFile.setText("");
                }

                // Points the setting lookups at the last container, the batch container for a
                // normal two-container project, or -1 when the file held none.
                currentSetting = containerList.size() - 1;
                String strProjectName = Utilities.splitFilename(file);
                dia.fileName.setText(strProjectName);
                dia.fileName.setCaretPosition(strProjectName.length());

                // Project folder is the full path minus the name part, e.g. C:\p\a.xml with name
                // a.xml gives C:\p\ with its trailing separator, which later code joins file names
                // onto directly.
                String strProjectOrdner = file.substring(0, file.length() - strProjectName.length());
                dia.jTextFieldFontBatchProjektOrdner.setText(strProjectOrdner);
                dia.jTextFieldFontBatchProjektOrdner.setCaretPosition(strProjectOrdner.length());

                lastFile = file;

                // Panel state from the previous project is cleared before the containers fill it
                // again.
                dia.buttonGroup.clearSelection();
                dia.jTextFieldGENumber.setText("");
                dia.modelFont.getDataVector().clear();
                dia.modelTxt.getDataVector().clear();
                font.clear();
                txt.clear();

                PackContainer container = null;
                PackSetting setting = null;
                for (int i = 0; i < containerList.size(); i++) {
                    container = containerList.get(i);
                    if (container != null) {
                        // A GE number or ATmega value found in any container is applied, and a
                        // later container overwrites an earlier one.
                        if (!container.genumber.isEmpty()) {
                            dia.jTextFieldGENumber.setText(container.genumber);
                        }

                        // Only "32", "64", "128" and "1282" select a radio button; any other value
                        // leaves the group as cleared above.
                        if (!container.atmega.isEmpty()) {
                            if ("32".equals(container.atmega)) {
                                dia.jRadioButtonATMega32.setSelected(true);
                            } else {
                                if ("64".equals(container.atmega)) {
                                    dia.jRadioButtonATMega64.setSelected(true);
                                } else {
                                    if ("128".equals(container.atmega) || "1282".equals(container.atmega)) {
                                        dia.jRadioButtonATMega128.setSelected(true);
                                    }
                                }
                            }
                        }

                        for (int y = 0; y < container.settingList.size(); y++) {
                            setting = container.get(y);
                            if (setting != null) {
                                // Setting names are lowercased in place, so later lookups by name
                                // see "font" and "batch" whatever the case in the file; the file
                                // name is lowercased only for the FTPDataPack and the table row
                                // added here.
                                String filename = setting.newValue.toLowerCase(Locale.ENGLISH);
                                setting.name = setting.name.toLowerCase(Locale.ENGLISH);
                                if ("font".equals(setting.name)) {
                                    FTPDataPack dp = new FTPDataPack(filename,
                                            "", filename, container.path, FTPDataPack.DataTypeA8.TYPE_FONTS);
                                    int RowCount = dia.modelFont.getRowCount();
                                    Object[] o = {"Font" + Integer.toString(RowCount), filename};
                                    dia.modelFont.addRow(o);
                                    font.add(dp);
                                }

                                // Batch entries go into txt with TYPE_PRN and into the batch
                                // table, in the same order as in their container.
                                if ("batch".equals(setting.name)) {
                                    FTPDataPack dp = new FTPDataPack(filename,
                                            "", filename, container.path, FTPDataPack.DataTypeA8.TYPE_PRN);
                                    int RowCount = dia.modelTxt.getRowCount();
                                    Object[] o = {"Batch" + Integer.toString(RowCount), filename};
                                    dia.modelTxt.addRow(o);
                                    txt.add(dp);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
                data.logThrowing(getName(), "load", ioe);
            } catch (SAXException saxe) {
                data.logThrowing(getName(), "load", saxe);
            }
            // Runs even after a parse error. It clears both tables and refills them from
            // containerList only when it holds exactly two containers, so the rows added in the
            // loop above are replaced by rows showing each setting's newValue in its original
            // case.
            updateView();
        }
    }

    /**
     * save settingsfile
     *
     * @return filename
     */
    public String save() {
        // Saves into the current project folder without asking and returns the written path, or
        // null unless exactly two containers exist.
        String filename = null;
        FileOutputStream out = null;
        OutputStreamWriter p = null;

        // filename -> Pfadname
        String path;
        if (lastFile.isEmpty()) {
            path = data.appDirectory + Utilities.fileSep
                    + "Data" + Utilities.fileSep + "Package";
        } else {
            path = lastFile;
            int idx = path.lastIndexOf(Utilities.fileSep);
            path = path.substring(0, idx);
        }

        // es ist ein gueltiges Projekt mit 2 Containern geladen.
        if (containerList.size() == 2) {
            // Referenced files are copied into a Test subfolder of the project folder, named with
            // a literal backslash; mkdirs creates it, including missing parent folders.
            String strDestOrdner = dia.jTextFieldFontBatchProjektOrdner.getText() + "Test\\";
            File f = new File(strDestOrdner);
            if (!f.isDirectory()) {
                f.mkdirs();
            }

            // Fonts kopieren.
            for (int i = 0; i < containerList.get(0).settingList.size(); i++) {
                String strFileDest = "";
                String strFileSrc = "";
                // A null newPath means the file is taken from the project folder; otherwise
                // newPath already ends with a separator, as insertFont stores it, and the name is
                // appended.
                if (containerList.get(0).settingList.get(i).newPath == null) {
                    strFileSrc = dia.jTextFieldFontBatchProjektOrdner.getText() + containerList.get(0).settingList.get(i).newValue;
                } else {
                    strFileSrc = containerList.get(0).settingList.get(i).newPath + containerList.get(0).settingList.get(i).newValue;
                }
                strFileDest = strDestOrdner + containerList.get(0).settingList.get(i).newValue;
                // The copy is skipped when source and destination are the same string; a failing
                // copy does not stop the remaining files.
                if (!strFileDest.equals(strFileSrc)) {
                    try {
                        Utilities.fileCopy(strFileSrc, strFileDest);
                    } catch (IOException ex) {

                    }
                } else {
                    debug("Font: Alt: " + containerList.get(0).settingList.get(i).newValue);
                }
            }

            // Txts kopieren.
            for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                String strFileDest = "";
                String strFileSrc = "";
                // Batch files are looked up the same way as fonts: newPath when set, otherwise the
                // project folder.
                if (containerList.get(1).settingList.get(i).newPath == null) {
                    strFileSrc = dia.jTextFieldFontBatchProjektOrdner.getText() + containerList.get(1).settingList.get(i).newValue;
                } else {
                    strFileSrc = containerList.get(1).settingList.get(i).newPath + containerList.get(1).settingList.get(i).newValue;
                }
                strFileDest = strDestOrdner + containerList.get(1).settingList.get(i).newValue;

                if (!strFileDest.equals(strFileSrc)) {
                    try {
                        Utilities.fileCopy(strFileSrc, strFileDest);
                    } catch (IOException ex) {

                    }
                }
            }

            // The XML goes to the project folder itself, not to the Test folder, under the file
            // name shown in the panel.
            filename = dia.jTextFieldFontBatchProjektOrdner.getText() + dia.fileName.getText();
            try {
                out = new FileOutputStream(new File(filename));
                p = new OutputStreamWriter(out, "UTF8");
                p.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Utilities.linefeed);
                p.write("<GeBE>" + Utilities.linefeed);
                // Only container 0's name is written; the settings of both containers go into this
                // one packagesettings element, in list order, with oldValue as element text.
                p.write(Utilities.spaces(1)
                        + "<packagesettings name=\""
                        + containerList.get(0).name + "\">" + Utilities.linefeed);
                for (int i = 0; i < containerList.get(0).settingList.size(); i++) {
                    p.write(Utilities.spaces(2) + "<setting "
                            + "name=\"" + containerList.get(0).settingList.get(i).name + "\" "
                            + "number=\"" + containerList.get(0).settingList.get(i).number + "\" "
                            + "vis=\"" + containerList.get(0).settingList.get(i).vis + "\">"
                            + containerList.get(0).settingList.get(i).oldValue + "</setting>"
                            + Utilities.linefeed);
                }

                for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                    p.write(Utilities.spaces(2) + "<setting "
                            + "name=\"" + containerList.get(1).settingList.get(i).name + "\" "
                            + "number=\"" + containerList.get(1).settingList.get(i).number + "\" "
                            + "vis=\"" + containerList.get(1).settingList.get(i).vis + "\">"
                            + containerList.get(1).settingList.get(i).oldValue + "</setting>"
                            + Utilities.linefeed);
                }
                p.write(Utilities.spaces(1) + "</packagesettings>" + Utilities.linefeed);
                p.write("</GeBE>" + Utilities.linefeed);
                p.close();
            } catch (IOException ioe) {
                data.logThrowing(getName(), "save", ioe);
            } finally {
                if (null != p) {
                    try {
                        p.close();
                    } catch (IOException ioe) {
                        data.logThrowing(getName(), "save", ioe);
                    }
                }
            }
        }

        return filename;
    }

    /**
     * save settingsfile
     *
     * @param inFilename
     * @return filename
     */
    public String save(String inFilename) {
        // A non-empty argument only switches on the folder chooser. It is returned unchanged when
        // a folder and name were found but containerList does not hold two containers.
        String filename = inFilename;
        FileOutputStream out = null;
        OutputStreamWriter p = null;

        // filename -> Pfadname
        String path;
        // The chooser starts in the folder above the last save folder, or in the A8 data
        // directory, which is then also remembered as the save folder.
        if (dia.strPathProjectSave.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep;
            dia.strPathProjectSave = path;
        } else {
            path = dia.strPathProjectSave;
            int idx = path.lastIndexOf(Utilities.fileSep);
            path = path.substring(0, idx);
        }

        StringBuilder strDestProjectName = new StringBuilder();
        String strDestProjectOrdner = "";
        if (!filename.isEmpty()) {
            // Only folders can be picked; the chosen folder becomes the project folder, and its
            // name, plus .xml, becomes the project file name.
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(path));
            chooser.setDialogTitle("Project Directory");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAcceptAllFileFilterUsed(false);
            strDestProjectOrdner = "";
            if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                strDestProjectOrdner = chooser.getSelectedFile().toString() + Utilities.fileSep;
                dia.strPathProjectSave = strDestProjectOrdner;
                // With current directory C:\A8 and selection C:\A8\Proj the lengths differ by more
                // than 1, so the name is Proj.xml and the folder C:\A8\Proj\.
                if (chooser.getSelectedFile().toString().length() - chooser.getCurrentDirectory().toString().length() > 1) {
                    strDestProjectName.append(chooser.getSelectedFile().toString().substring(chooser.getCurrentDirectory().toString().length() + 1, chooser.getSelectedFile().toString().length()));
                    strDestProjectName.append(".xml");
                } else {
                    // An empty selection yields no name and so nothing is saved; any other
                    // selection that does not extend the current directory gets default.xml.
                    if (chooser.getSelectedFile().toString().length() == 0) {
                        strDestProjectName = new StringBuilder();
                    } else {
                        strDestProjectName = new StringBuilder("default.xml");
                    }
                }
            }
        } else {
            // Without a chooser the panel's project folder and file name are used as they stand.
            strDestProjectOrdner = dia.jTextFieldFontBatchProjektOrdner.getText();
            strDestProjectName = new StringBuilder(dia.fileName.getText());
        }

        // es gibt was zum Speichern...
        if (!strDestProjectOrdner.isEmpty()
                && strDestProjectName.length() >= 1) {
            // es ist ein gueltiges Projekt mit 2 Containern geladen.
            if (containerList.size() == 2) {
                // Writing needs a folder, a name and exactly two containers; a cancelled chooser
                // leaves the folder empty and the method returns "".
                dia.strPathProjectSave = strDestProjectOrdner;
                write("PathProjectSave", dia.strPathProjectSave);
                dia.jTextPackage.setText(strDestProjectOrdner + strDestProjectName.toString());

                // mkdirs creates the chosen folder and any missing parents before the files are
                // copied into it.
                File f = new File(strDestProjectOrdner);
                if (!f.isDirectory()) {
                    f.mkdirs();
                }

                // Fonts kopieren.
                for (int i = 0; i < containerList.get(0).settingList.size(); i++) {
                    String strFileDest = "";
                    String strFileSrc = "";
                    // Sources are resolved as in save(): newPath when set, otherwise the folder
                    // currently shown in the panel, which still names the previous location at
                    // this point.
                    if (containerList.get(0).settingList.get(i).newPath == null) {
                        strFileSrc = dia.jTextFieldFontBatchProjektOrdner.getText() + containerList.get(0).settingList.get(i).newValue;
                    } else {
                        strFileSrc = containerList.get(0).settingList.get(i).newPath + containerList.get(0).settingList.get(i).newValue;
                    }
                    strFileDest = strDestProjectOrdner + containerList.get(0).settingList.get(i).newValue;

                    if (!strFileDest.equals(strFileSrc)) {
                        try {
                            if (!strFileSrc.equals(strFileDest)) {
                                Utilities.fileCopy(strFileSrc, strFileDest);
                            }
                        } catch (IOException ex) {

                        }
                    }
                }

                // Txts kopieren.
                for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                    String strFileDest = "";
                    String strFileSrc = "";
                    if (containerList.get(1).settingList.get(i).newPath == null) {
                        strFileSrc = dia.jTextFieldFontBatchProjektOrdner.getText() + containerList.get(1).settingList.get(i).newValue;
                    } else {
                        strFileSrc = containerList.get(1).settingList.get(i).newPath + containerList.get(1).settingList.get(i).newValue;
                    }

                    // the matching .txt source file is copied along
                    int iFindPunkt = strFileSrc.lastIndexOf('.');
                    // Only names with a dot get a .txt partner: for C:\src\label.prn the file
                    // C:\src\label.txt is copied to the destination as label.txt, and a missing
                    // .txt only makes that copy fail without stopping the loop.
                    if (iFindPunkt != -1) {
                        String strPrnFromTxtFile = strFileSrc.substring(0, iFindPunkt);
                        strPrnFromTxtFile = strPrnFromTxtFile + ".txt";
                        strFileDest = strDestProjectOrdner + containerList.get(1).settingList.get(i).newValue;
                        iFindPunkt = strFileDest.lastIndexOf('.');
                        String strFileDestTemp = strFileDest.substring(0, iFindPunkt);
                        strFileDestTemp = strFileDestTemp + ".txt";
                        try {
                            if (!strFileSrc.equals(strFileDest)) {
                                Utilities.fileCopy(strPrnFromTxtFile, strFileDestTemp);
                            }
                        } catch (IOException ex) {

                        }
                    }

                    // Recomputed because the block above sets strFileDest only when the source
                    // name contains a dot.
                    strFileDest = strDestProjectOrdner + containerList.get(1).settingList.get(i).newValue;

                    if (!strFileDest.equals(strFileSrc)) {
                        try {
                            if (!strFileSrc.equals(strFileDest)) {
                                Utilities.fileCopy(strFileSrc, strFileDest);
                            }
                        } catch (IOException ex) {

                        }
                    }
                }

                filename = strDestProjectOrdner + strDestProjectName;
                try {
                    out = new FileOutputStream(new File(filename));
                    p = new OutputStreamWriter(out, "UTF8");
                    p.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Utilities.linefeed);
                    p.write("<GeBE>" + Utilities.linefeed);
                    String strATMega = "";
                    // 64 is the default, so the atmega attribute is written even when no radio
                    // button is selected.
                    strATMega = "64";
                    if (dia.jRadioButtonATMega32.isSelected()) {
                        strATMega = "32";
                    } else {
                        if (dia.jRadioButtonATMega64.isSelected()) {
                            strATMega = "64";
                        } else {
                            if (dia.jRadioButtonATMega128.isSelected()) {
                                strATMega = "128";
                            }
                        }
                    }
                    // Unlike save(), this variant also writes genumber and atmega, which load()
                    // reads back into the panel.
                    p.write(Utilities.spaces(1)
                            + "<packagesettings name=\""
                            + containerList.get(0).name + "\""
                            + " genumber=\"" + dia.jTextFieldGENumber.getText() + "\""
                            + " atmega=\"" + strATMega + "\""
                            + ">" + Utilities.linefeed);

                    for (int i = 0; i < containerList.get(0).settingList.size(); i++) {
                        p.write(Utilities.spaces(2) + "<setting "
                                + "name=\"" + containerList.get(0).settingList.get(i).name + "\" "
                                + "number=\"" + containerList.get(0).settingList.get(i).number + "\" "
                                + "vis=\"" + containerList.get(0).settingList.get(i).vis + "\">"
                                + containerList.get(0).settingList.get(i).oldValue + "</setting>"
                                + Utilities.linefeed);
                    }

                    for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                        p.write(Utilities.spaces(2) + "<setting "
                                + "name=\"" + containerList.get(1).settingList.get(i).name + "\" "
                                + "number=\"" + containerList.get(1).settingList.get(i).number + "\" "
                                + "vis=\"" + containerList.get(1).settingList.get(i).vis + "\">"
                                + containerList.get(1).settingList.get(i).oldValue + "</setting>"
                                + Utilities.linefeed);
                    }
                    p.write(Utilities.spaces(1) + "</packagesettings>" + Utilities.linefeed);
                    p.write("</GeBE>" + Utilities.linefeed);
                    p.close();

                    // The panel fields are updated only after the XML has been written, so they
                    // now point at the saved copy.
                    dia.fileName.setText(strDestProjectName.toString());
                    dia.fileName.setCaretPosition(strDestProjectName.length());

                    dia.jTextFieldFontBatchProjektOrdner.setText(strDestProjectOrdner);
                    dia.jTextFieldFontBatchProjektOrdner.setCaretPosition(strDestProjectOrdner.length());
                } catch (IOException ioe) {
                    data.logThrowing(getName(), "save", ioe);
                } finally {
                    if (null != p) {
                        try {
                            p.close();
                        } catch (IOException ioe) {
                            data.logThrowing(getName(), "save", ioe);
                        }
                    }
                }
            }
            // Reached whenever a folder and name were found, whether or not two containers allowed
            // anything to be written.
            return filename;
        }
        return "";
    }

    /**
     * @deprecated seems unused
     */
    @Deprecated
    public void updateData() {
        // Always throws, so any caller fails at once.
        throw new RuntimeException("Plugin GEBE_FontTxtPackFirmware.updateData: @deprecated 2014-04-11 xy seems unused");
    }

    /**
     * Creates GBE File
     */
    public void makeGBE(String number) {
        // Command pieces: cmdString holds the tool path, incString the -I file list, ge_String the
        // optional -G number and outString the -O target; they are joined in that order with the
        // flags at the end.
        StringBuffer cmdString = new StringBuffer(40);
        StringBuffer cmdDummy = new StringBuffer(40);
        StringBuffer incString = new StringBuffer();
        StringBuffer outString = new StringBuffer();
        StringBuffer ge_String = new StringBuffer();
        StringBuilder param1Builder = new StringBuilder();

        // Without exactly two containers the -I list stays empty and the tool is still started.
        if (containerList.size() == 2) {
            // PDF417TAB muss an Stelle 20 stehen
            boolean bPDF417tabprn = false;
            // Finds the last batch entry named pdf417tab.prn, in any case, that is not at index
            // 20; an entry already at 20 needs no change.
            int iPDF417tabprn = -1;
            for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                String tmpString = containerList.get(1).settingList.get(i).newValue.toLowerCase(Locale.ENGLISH);
                if (tmpString.equals("pdf417tab.prn")) {
                    if (i != 20) {
                        bPDF417tabprn = true;
                        iPDF417tabprn = i;
                    }
                }
            }
            // A8Fonts
            for (int i = 0; i < containerList.get(0).settingList.size(); i++) {
                // Fonts come first, each as a space and the quoted project folder plus name;
                // newPath is not used here, so every font has to be in the project folder, where
                // save copies them.
                param1Builder.append(" \"");
                param1Builder.append(dia.jTextFieldFontBatchProjektOrdner.getText());
                param1Builder.append(containerList.get(0).settingList.get(i).newValue);
                param1Builder.append('"');
            }

            // A8-Batch/Etiketten
            if (bPDF417tabprn == false) {
                for (int i = 0; i < containerList.get(1).settingList.size(); i++) {
                    String tmpString = containerList.get(1).settingList.get(i).newValue.toLowerCase(Locale.ENGLISH);
                    param1Builder.append(" \"");
                    param1Builder.append(dia.jTextFieldFontBatchProjektOrdner.getText());
                    // A .txt entry is replaced by name.txt.prn when that file exists in the
                    // project folder, e.g. label.txt becomes label.txt.prn.
                    if (tmpString.endsWith(".txt")) {
                        File fFile = new File(dia.jTextFieldFontBatchProjektOrdner.getText() + tmpString + ".prn");
                        if (fFile.exists()) {
                            param1Builder.append(tmpString + ".prn");
                        } else {
                            param1Builder.append(tmpString);
                        }
                    } else {
                        param1Builder.append(tmpString);
                    }
                    param1Builder.append('"');
                }
            } else { // Spezialanpassung: PDF417tab muss an Stelle 20 stehen
                // ersetze bei iPDF417tabprn den Eintrag
                cmdDummy.append(dia.jTextFieldFontBatchProjektOrdner.getText());
                cmdDummy.append(Utilities.fileSep);
                cmdDummy.append("dummy.prn");
                // An empty dummy.prn is created in the project folder so the padding entries below
                // name an existing file; a failure is only passed to debug.
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                try {
                    fos = new FileOutputStream(new File(cmdDummy.toString()));
                    osw = new OutputStreamWriter(fos, "UTF8");
                    osw.close();
                    fos.close();
                } catch (IOException ioe) {
                    debug(ioe);
                }

                // Fuelle Liste mit dummy auf.
                int i = 0;
                // The empty body only leaves i equal to the list size, the first index the padding
                // loop fills.
                for (i = 0; i < containerList.get(1).settingList.size(); i++) {
                }
                // Pads with dummy entries up to 21, so index 20 exists, e.g. 3 entries get 18
                // dummies; a list of 21 or more gets none.
                for (; i < 21; i++) {
                    PackSetting set = new PackSetting();
                    set.change = true;
                    set.name = "batch";
                    set.vis = "null";
                    set.number = -1;
                    set.newValue = "dummy.prn";
                    set.newPath = "";
                    set.oldValue = "dummy.prn";
                    containerList.get(1).settingList.add(set);
                }

                // Tausche PDF417tab.prn gegen aktuelle Stelle.
                PackSetting setiPDF417tabprn = containerList.get(1).settingList.get(20);
                // The old slot takes the entry from slot 20 (a dummy when the list was padded), so
                // PDF417tab.prn is moved, not copied, and no entry is lost.
                containerList.get(1).settingList.set(iPDF417tabprn, setiPDF417tabprn);

                // und Ziel PDF417tab.prn.
                PackSetting set20 = new PackSetting();
                // A new setting named PDF417tab.prn takes slot 20; the loop below lowercases it
                // like every other entry.
                set20.change = true;
                set20.name = "batch";
                set20.vis = "null";
                set20.number = -1;
                set20.newValue = "PDF417tab.prn";
                set20.newPath = "";
                set20.oldValue = "PDF417tab.prn";
                containerList.get(1).settingList.set(20, set20);

                // Same quoting and .txt.prn substitution as the normal branch, now over the padded
                // and reordered list. These changes stay in containerList, so a later save also
                // writes the dummy entries.
                for (i = 0; i < containerList.get(1).settingList.size(); i++) {
                    String tmpString = containerList.get(1).settingList.get(i).newValue.toLowerCase(Locale.ENGLISH);
                    param1Builder.append(" \"");
                    param1Builder.append(dia.jTextFieldFontBatchProjektOrdner.getText());
                    if (tmpString.endsWith(".txt")) {
                        File fFile = new File(dia.jTextFieldFontBatchProjektOrdner.getText() + tmpString + ".prn");
                        if (fFile.exists()) {
                            param1Builder.append(tmpString + ".prn");
                        } else {
                            param1Builder.append(tmpString);
                        }
                    } else {
                        param1Builder.append(tmpString);
                    }
                    param1Builder.append('"');
                }
            }
        }

        // The tool path is quoted so that the tokenizer below keeps a path with spaces as one
        // argument.
        cmdString.append('"');
        cmdString.append(data.appDirectory);
        cmdString.append(Utilities.fileSep);
        cmdString.append("External_Tools");
        cmdString.append(Utilities.fileSep);
        cmdString.append("Fontkonverter.exe");
        cmdString.append('"');


        incString.append(" -I ");
        // The whole -I list, folder part included, is lowercased.
        incString.append(param1Builder.toString().toLowerCase(Locale.ENGLISH));

        // -G is added only when the GE number field is not empty.
        if (! dia.getJTextFieldGENumber().getText().isEmpty()) {
            ge_String.append(" -G ");
            ge_String.append(dia.getJTextFieldGENumber().getText());
        }

        // A trailing .xml is removed from the project name to get the output stem, e.g. proj.xml
        // gives proj.
        String strProjectName = dia.fileName.getText();
        if (strProjectName.endsWith(".xml")) {
            strProjectName = strProjectName.substring(0, strProjectName.length() - 4);
        }
        // -O names the output by folder and stem, e.g. C:\p\ and proj give "C:\p\proj"; the .gbe
        // and .c files deleted below use the same stem.
        outString.append(" -O \"");
        outString.append(dia.jTextFieldFontBatchProjektOrdner.getText());
        outString.append(strProjectName);
        outString.append('"');


        // SMALL_OUTPUT is always present, so the check below always adds -F; at most one ATMEGA_
        // flag follows it.
        String strFlags = " SMALL_OUTPUT ";
        if (dia.jRadioButtonATMega32.isSelected()) {
            strFlags += " ATMEGA_32 ";
        } else {
            if (dia.jRadioButtonATMega64.isSelected()) {
                strFlags += " ATMEGA_64 ";
            } else {
                if (dia.jRadioButtonATMega128.isSelected()) {
                    strFlags += " ATMEGA_128 ";
                }
            }
        }
        if (! strFlags.isEmpty()) {
            strFlags = " -F " + strFlags;
        }
        boolean bGenerateError = false;

        StringBuilder strOutputKonverter = new StringBuilder();

        BufferedReader in = null;

        // The command is built as one string first so it can be shown in the output dialog, e.g.
        // "...Fontkonverter.exe" -I "c:\p\a.exp" -G 12 -O "C:\p\proj" -F SMALL_OUTPUT ATMEGA_64.
        String strBat = cmdString.toString() + incString.toString() + ge_String.toString() + outString.toString() + strFlags;

        try {
            // start the second program; each quoted part of strBat is one argument
            List<String> cmdArgs = new ArrayList<String>();
            // Each match is either a quoted run, passed without its quotes, or a run of non-space
            // characters, e.g. "C:\my tool.exe" -I "c:\p\a.exp" gives C:\my tool.exe, -I and
            // c:\p\a.exp.
            Matcher m = Pattern.compile("\"([^\"]*)\"|\\S+").matcher(strBat);
            while (m.find()) {
                cmdArgs.add(m.group(1) != null ? m.group(1) : m.group());
            }
            Process p = Runtime.getRuntime().exec(cmdArgs.toArray(new String[0]));
            // get it's output
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String strOutput = "";
            strOutputKonverter.append(strBat + "\r\n\r\n");
            // readLine blocks until the tool closes its standard output, so the method waits for
            // the conversion to finish; only standard output is collected.
            while ((strOutput = in.readLine()) != null) {
                strOutputKonverter.append(strOutput);
                strOutputKonverter.append("\r\n");
            }

            // Existiert ein Konverterfehler?
            if (strOutputKonverter.indexOf("Exit-Code:") != -1) {
                bGenerateError = true;
                strOutputKonverter.append("\r\n");
                strOutputKonverter.append("!!! Die Ausgabedatei(.gbe) wurde gel\u00ef\u00bf\u00bdscht !!!");
                strOutputKonverter.append("\r\n");

                // Die GBE-Datei wird im Fehlerfall aus Sicherheitsgruenden geloescht.
                String strDelGbe = dia.jTextFieldFontBatchProjektOrdner.getText() + strProjectName + ".gbe";
                // With folder C:\p\ and stem proj this removes C:\p\proj.gbe, if present.
                File f = new File(strDelGbe);
                if (f.exists()) {
                    f.delete();
                }
            }

            // c-file wird aus Sicherheitsgruenden geloescht.
            String strDelc = dia.jTextFieldFontBatchProjektOrdner.getText() + strProjectName + ".c";
            // The .c file with the same stem is removed whether or not the conversion reported an
            // error.
            File f = new File(strDelc);
            if (f.exists()) {
                f.delete();
            }

        } catch (IOException e) {
            // A start or read failure is only passed to debug; bGenerateError stays false, so the
            // panel then follows the success path.
            debug(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    data.logThrowing(getName(), "makeGBE", e);
                }
            }
        }

        // The dialog shows the command line, a blank line and then the tool's output.
        FontTxtPackMessageDialog DlgMsg = new FontTxtPackMessageDialog(strOutputKonverter.toString());

        if (bGenerateError) {
            dia.jTextGbeFile.setText("Error!!!");
            DlgMsg.setTitle("Output: Error");
        } else {
            DlgMsg.setTitle("Output");
            // The displayed .gbe path comes from the package field with ".xml" replaced, not from
            // the -O stem.
            String strTemp = dia.jTextPackage.getText();
            strTemp = strTemp.replace(".xml", ".gbe");
            dia.jTextGbeFile.setText(strTemp);
        }
        DlgMsg.setVisible(true);

        // Redraws the tables, which matters after the PDF417tab padding changed the batch list.
        updateView();
    }

    /**
     * convert input file to output file
     *
     * @param file
     */
    public void convert(String file) {
        try {
            // Runs winZ1conv.exe with the input and an output name in which every ".txt" becomes
            // ".prn"; exec does not wait, so the .prn may not exist yet when this returns.
            String[] cmdarray = new String[3];
            cmdarray[0] = data.appDirectory + "/External_Tools/winZ1conv.exe";
            cmdarray[1] = file;
            cmdarray[2] = cmdarray[1].replace(".txt", ".prn");

            Runtime.getRuntime().exec(cmdarray);
        } catch (IOException ioe) {
            data.logMessage(Level.SEVERE, "IOE error executing winz1conv for the conversion");
            data.logThrowing(getName(), "convert", ioe);
        }
    }

    /**
     * new table
     */
    public void newTable() {
        // Resets the panel and replaces the project by two empty containers, fonts at 0 and batch
        // at 1, so inserts and saves start on a fresh project.
        dia.jTextPackage.setText("");
        dia.fileName.setText("");
        dia.jTextFieldFontBatchProjektOrdner.setText("");
        dia.jTextFieldGENumber.setText("");
        dia.jTextGbeFile.setText("");
        containerList.clear();
        // With -1 the setting lookups return their defaults until load or a move sets an index
        // again.
        currentSetting = -1;
        dia.modelFont.getDataVector().clear();
        dia.modelTxt.getDataVector().clear();
        font.clear();
        txt.clear();

        // Always true right after the clear above, so both containers are always created.
        if (containerList.size() == 0) {
            PackContainer packFont = null;
            PackContainer packBatch = null;

            packFont = new PackContainer();
            packBatch = new PackContainer();
            containerList.add(0, packFont);
            containerList.add(1, packBatch);
        }
        updateView();
    }

    public FTPDataPack insertFont() {

        String path = "";
        // The chooser starts in the last font folder or file, or in the A8 data directory, which
        // is then remembered.
        if (dia.strPathFontAdd.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep;
            dia.strPathFontAdd = path;
        } else {
            path = dia.strPathFontAdd;
        }
        path = Utilities.searchFile(path, "exp");
        String filename = path;
        // get filename
        String name = Utilities.splitFilename(filename);
        // The folder part keeps its trailing separator; an empty name part is treated as no
        // selection and returns null.
        path = filename.substring(0, filename.length() - name.length());
        if (!name.isEmpty()) {
            // The folder is stored via write under PathFontAdd, then the field keeps the full file
            // path as the start point for the next chooser.
            dia.strPathFontAdd = filename.substring(0, filename.lastIndexOf(File.separatorChar));
            write("PathFontAdd", dia.strPathFontAdd);
            dia.strPathFontAdd = filename;

            filename = filename.toLowerCase(Locale.ENGLISH);
            // Only .exp files, in any case, are accepted; any other file shows a message and
            // returns null.
            if (filename.endsWith(".exp")) {
                FTPDataPack dp = new FTPDataPack("font", "",
                        filename, path, FTPDataPack.DataTypeA8.TYPE_FONTS);

                // New entries start unchanged (change false) with number -1 and the same name and
                // path as old and new value, so findSettingValue returns the name through
                // oldValue.
                PackSetting set = new PackSetting();
                set.change = false;
                set.name = "font";
                set.vis = "null";
                set.number = -1;
                set.newValue = name;
                set.newPath = path;
                set.oldValue = name;
                set.oldPath = path;

                PackContainer packFont = null;
                PackContainer packBatch = null;
                // Inserting into an empty project creates both containers, so container 1 exists
                // for later batch inserts and for save.
                if (containerList.size() == 0) {
                    packFont = new PackContainer();
                    packBatch = new PackContainer();
                    containerList.add(0, packFont);
                    containerList.add(1, packBatch);
                } else {
                    packFont = containerList.get(0);
                }

                // With row 0 selected the font goes to the top and the selection moves to row 1,
                // the previously first font, or stays at 0 when it is the only row.
                if (dia.tableFont.getSelectedRow() == 0) {
                    font.add(0, dp);
                    packFont.settingList.add(0, set);
                    updateView();
                    // Loeschen und weitere Funktionen
                    // freigeben.
                    if (dia.tableFont.getRowCount() == 1) {
                        dia.tableFont.setRowSelectionInterval(0, 0);
                    } else {
                        dia.tableFont.setRowSelectionInterval(1, 1);
                    }
                } else if (dia.tableFont.getSelectedRow() == -1) {
                    // Without a selection the font is appended at the end of both lists.
                    font.add(dia.tableFont.getRowCount(), dp);
                    packFont.settingList.add(dia.tableFont.getRowCount(), set);
                    updateView();
                } else {
                    // With row k selected the new font goes in before it and the selection follows
                    // the previously selected font to k+1, e.g. row 2 selected gives the new entry
                    // at 2 and the selection at 3.
                    int iRowTemp = dia.tableFont.getSelectedRow();
                    font.add(dia.tableFont.getSelectedRow(), dp);
                    packFont.settingList.add(iRowTemp, set);
                    updateView();
                    dia.tableFont.setRowSelectionInterval(iRowTemp + 1, iRowTemp + 1);
                }
                return dp;
            } else {
                JOptionPane.showMessageDialog(null, "it's not a font-file *.exp !");
            }
        }
        return null;
    }

    public FTPDataPack insertTxt() {
        // Same flow as insertFont for batch files: the chooser uses no extension filter, only .prn
        // is accepted, and the entry goes into txt and container 1 at the selected row.
        String path = "";
        if (dia.strPathBatchAdd.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep;
            dia.strPathBatchAdd = path;
        } else {
            path = dia.strPathBatchAdd;
        }
        String filename = Utilities.searchFile(path, "");
        // get filename
        String name = Utilities.splitFilename(filename);
        path = filename.substring(0, filename.length() - name.length());
        if (!name.isEmpty()) {
            // The folder is stored via write under PathBatchAdd, and the field then keeps the full
            // file path for the next chooser.
            dia.strPathBatchAdd = filename.substring(0, filename.lastIndexOf(File.separatorChar));
            write("PathBatchAdd", dia.strPathBatchAdd);
            dia.strPathBatchAdd = filename;
            filename = filename.toLowerCase(Locale.ENGLISH);
            if (filename.endsWith(".prn")) {
                FTPDataPack dp = new FTPDataPack("batch", "",
                        filename, path, FTPDataPack.DataTypeA8.TYPE_PRN);

                PackSetting set = new PackSetting();
                set.change = false;
                set.name = "batch";
                set.vis = "null";
                set.number = -1;
                set.newValue = name;
                set.newPath = path;
                set.oldValue = name;
                set.newPath = path;

                PackContainer packFont = null;
                PackContainer packBatch = null;
                if (containerList.size() == 0) {
                    packFont = new PackContainer();
                    packBatch = new PackContainer();
                    containerList.add(0, packFont);
                    containerList.add(1, packBatch);
                } else {
                    packBatch = containerList.get(1);
                }

                // Row handling matches insertFont: row 0 inserts at the top, no selection appends,
                // row k inserts before k and the selection follows to k+1.
                if (dia.tableTxt.getSelectedRow() == 0) {
                    txt.add(0, dp);
                    packBatch.settingList.add(0, set);
                    updateView();
                    // Loeschen und weitere Funktionen
                    // freigeben.
                    if (dia.tableTxt.getRowCount() == 1) {
                        dia.tableTxt.setRowSelectionInterval(0, 0);
                    } else {
                        dia.tableTxt.setRowSelectionInterval(1, 1);
                    }
                } else if (dia.tableTxt.getSelectedRow() == -1) {
                    txt.add(dia.tableTxt.getRowCount(), dp);
                    packBatch.settingList.add(dia.tableTxt.getRowCount(), set);
                    updateView();
                } else {
                    int iRowTemp = dia.tableTxt.getSelectedRow();
                    txt.add(dia.tableTxt.getSelectedRow(), dp);
                    packBatch.settingList.add(iRowTemp, set);
                    updateView();
                    dia.tableTxt.setRowSelectionInterval(iRowTemp + 1, iRowTemp + 1);
                }
                return dp;
            } else {
                JOptionPane.showMessageDialog(null, "not a valid file .prn file!");
            }
        }
        return null;
    }

    /**
     * update view for font & txt management
     */
    private void updateView() {
        // Row labels are positional (Font0, Font1, and Batch0, Batch1), so after every move or
        // delete the numbers are reassigned in list order.
        int i = 0;

        // Both tables are emptied first and stay empty unless containerList holds exactly two
        // containers.
        dia.modelFont.getDataVector().clear();
        dia.modelTxt.getDataVector().clear();

        if (containerList.size() == 2) {
            for (i = 0; i < containerList.get(0).settingList.size(); i++) {
                Object[] o = {"Font" + Integer.toString(i),
                    containerList.get(0).settingList.get(i).newValue};
                dia.modelFont.addRow(o);
            }

            for (i = 0; i < containerList.get(1).settingList.size(); i++) {
                Object[] o = {"Batch" + Integer.toString(i),
                    containerList.get(1).settingList.get(i).newValue};
                dia.modelTxt.addRow(o);
            }
        }
        // Repaints the panel so the rebuilt tables are shown at once.
        dia.repaint();
    }

    /**
     * pos is checked against the table's row count, and the same index is removed from font and
     * container 0. The selection stays on the same row number, moved to the new last row when that
     * row is gone, e.g. deleting row 4 of 5 selects row 3.
     */
    public void deleteFont(int pos) {
        if ((pos >= 0) && (pos < dia.modelFont.getRowCount())) {
            font.remove(pos);
            PackContainer packFont = containerList.get(0);
            packFont.settingList.remove(pos);
            int iRowTemp = dia.tableFont.getSelectedRow();
            updateView();
            if (iRowTemp >= dia.tableFont.getRowCount()) {
                iRowTemp = dia.tableFont.getRowCount() - 1;
            }
            if (iRowTemp != -1) {
                dia.tableFont.setRowSelectionInterval(iRowTemp, iRowTemp);
            }
        }
    }

    /**
     * Swaps the entry with the one above it by adding a copy first and removing the old one
     * afterwards: [A,B,C] with pos 2 becomes [A,C,B,C], then [A,C,B].
     */
    public void upFont(int pos) {
        if (pos > 0) {
            font.add(pos - 1, font.get(pos));
            font.remove(pos + 1);
            PackContainer packFont = containerList.get(0);
            packFont.settingList.add(pos - 1, packFont.settingList.get(pos));
            packFont.settingList.remove(pos + 1);
            // Points the setting lookups at the last container again, as load does.
            currentSetting = containerList.size() - 1;
            // The selection is read before updateView rebuilds the table and then moved one row
            // up, never below 0.
            int iRowTemp = dia.tableFont.getSelectedRow();
            updateView();
            iRowTemp--;
            if (iRowTemp < 0) {
                iRowTemp = 0;
            }
            dia.tableFont.setRowSelectionInterval(iRowTemp, iRowTemp);
        }
    }

    /**
     * Swaps the entry with the one below it: [A,B,C] with pos 0 becomes [A,B,A,C] after the add
     * and [B,A,C] after the remove; the last row cannot move down.
     */
    public void downFont(int pos) {
        if ((pos < dia.modelFont.getRowCount() - 1) && (pos != -1)) {
            font.add(pos + 2, font.get(pos));
            font.remove(pos);
            PackContainer packFont = containerList.get(0);
            packFont.settingList.add(pos + 2, packFont.settingList.get(pos));
            packFont.settingList.remove(pos);
            currentSetting = containerList.size() - 1;
            int iRowTemp = dia.tableFont.getSelectedRow();
            updateView();
            iRowTemp++;
            // The selection moves one row down and is capped at the row count.
            if (iRowTemp > dia.modelFont.getRowCount()) {
                iRowTemp = dia.modelFont.getRowCount();
            }
            dia.tableFont.setRowSelectionInterval(iRowTemp, iRowTemp);
        }
    }

    /**
     * Mirror of deleteFont for txt and container 1, with the same reselection of the same row
     * number.
     */
    public void deleteTxt(int pos) {
        if ((pos >= 0) && (pos < dia.modelTxt.getRowCount())) {
            txt.remove(pos);
            PackContainer packTxt = containerList.get(1);
            packTxt.settingList.remove(pos);
            int iRowTemp = dia.tableTxt.getSelectedRow();
            updateView();
            if (iRowTemp >= dia.tableTxt.getRowCount()) {
                iRowTemp = dia.tableTxt.getRowCount() - 1;
            }
            if (iRowTemp != -1) {
                dia.tableTxt.setRowSelectionInterval(iRowTemp, iRowTemp);
            }
        }
    }

    /**
     * Mirror of upFont for txt and container 1, using the same add-copy-then-remove swap.
     */
    public void upTxt(int pos) {
        if (pos > 0) {
            txt.add(pos - 1, txt.get(pos));
            txt.remove(pos + 1);
            PackContainer packTxt = containerList.get(1);
            packTxt.settingList.add(pos - 1, packTxt.settingList.get(pos));
            packTxt.settingList.remove(pos + 1);
            currentSetting = containerList.size() - 1;
            int iRowTemp = dia.tableTxt.getSelectedRow();
            updateView();
            iRowTemp--;
            if (iRowTemp < 0) {
                iRowTemp = 0;
            }
            dia.tableTxt.setRowSelectionInterval(iRowTemp, iRowTemp);
        }
    }

    /**
     * Mirror of downFont for txt and container 1; the last row cannot move down.
     */
    public void downTxt(int pos) {
        if ((pos < dia.modelTxt.getRowCount() - 1) && (pos != -1)) {
            txt.add(pos + 2, txt.get(pos));
            txt.remove(pos);
            PackContainer packTxt = containerList.get(1);
            packTxt.settingList.add(pos + 2, packTxt.settingList.get(pos));
            packTxt.settingList.remove(pos);
            currentSetting = containerList.size() - 1;
            int iRowTemp = dia.tableTxt.getSelectedRow();
            updateView();
            iRowTemp++;
            if (iRowTemp > dia.modelTxt.getRowCount()) {
                iRowTemp = dia.modelTxt.getRowCount();
            }
            dia.tableTxt.setRowSelectionInterval(iRowTemp, iRowTemp);
        }
    }

    @Override
    public String getSecurityEntry() {
        return ("");
    }

    @Override
    public String getDescription() {
        return (null);
    }

    @Override
    public boolean run() {
        return (true);
    }

    /**
     * Appends a line to the log area and moves the caret to the end so that the area shows the
     * newest line.
     */
    public void print(String out) {
        dia.textArea.append(out + "\n");
        dia.textArea.setCaretPosition(dia.textArea.getText().length());
    }

    /**
     * The chooser starts at the last chosen .bin file or in the Firmware folder below the A8 data
     * directory; a chosen file is remembered, an empty result is returned unchanged.
     */
    public String getFirmwareFile() {
        String path;
        if (dia.strPathBin.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep + "Firmware";
        } else {
            path = dia.strPathBin;
        }
        String file = Utilities.searchFile(path, "bin");
        if (! file.isEmpty()) {
            dia.strPathBin = file;
        }
        return (file);
    }

    /**
     * sends AutoBootloader: On
     */
    public void sendAutoBootloaderOn() {
        // Posts ID_OPENPORT first, then queues a fixed 7-byte sequence with ID_SEND, and finally
        // sleeps 1 s on the calling thread; sendAutoBootloaderOff differs only in byte 3.
        data.setMessage(new GebeMessage(
                GebeMessage.GebeMessageType.ID_OPENPORT, this.getId(), "PORT"));
        print("J_ToolBox: send AutoBootloader: On");
        byte by[] = {0x1B, 0x51, 0x00, 0x00, 0x1B, 0x56, 0x00};
        ByteContainer b = new ByteContainer(this.getId(), "Write", by);
        b.setPort(new PortConfiguration(data.currentPort));
        data.push(b);
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                this.getId(), "PORT"));
        try {
            // The 1 s pause happens after the send has been signalled, so the next call from the
            // same thread starts at least a second later.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            debug("Error: send AutoBootloader: On");
        }
    }

    public boolean CheckPortForFlashSettings() {
        // Only ports of type 1 are checked, and only a baud rate other than 115200 raises the
        // warning; every other case returns true.
        if (data.currentPort.type == 1) {
            if (data.currentPort.baud != 115200) {

                Object[] options = {"OK"};
                String strMsg = "RS232-A8-Drucker: Firmwareupdate-Modus:\n"
                        + "Update kann nur mit 115200 ausgef\u00fchrt werden\n";

                int n = JOptionPane.showOptionDialog(null,
                        strMsg, "WARNING",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null, options, options[0]);
                // The only button is at index 0, which equals OK_OPTION, so pressing it returns
                // false; closing the dialog returns CLOSED_OPTION and the method returns true.
                if (n == JOptionPane.OK_OPTION) {
                    return (false);
                }
            }
        }
        return (true);
    }

    /**
     * sendStart
     */
    public void sendStart() {
        // Opens the port, queues a fixed 3-byte sequence with ID_SEND and sets the progress bar to
        // 10.
        data.setMessage(new GebeMessage(
                GebeMessage.GebeMessageType.ID_OPENPORT, this.getId(), "PORT"));
        print("J_ToolBox: sendStart");
        byte by[] = {0x1B, 0x64, 0x02};
        ByteContainer b = new ByteContainer(this.getId(), "Write", by);
        b.setPort(new PortConfiguration(data.currentPort));
        data.push(b);
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                this.getId(), "PORT"));

        dia.getJProgressBarVerlauf().setValue(10);
    }

    /**
     * send File
     *
     * @param file filename
     */
    public void sendFile(String file) {
        // Reads the whole file and queues it as one container named SendFile_1; a null result
        // sends nothing, and a read error is only logged.
        try {
            byte[] bd = Utilities.readData(file);
            if (bd != null) {
                ByteContainer byco = new ByteContainer(this.getId(),
                        "SendFile_" + 1, bd);
                data.push(byco);
                data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                        this.getId(), "PORT"));
            }
        } catch (IOException e) {
            data.logThrowing(getName(), "sendFile", e);
        }
    }

    /**
     * get filename for settingsfile
     *
     * @return filename
     */
    public String getSettingFile() {
        // The chooser starts at the last chosen .prn file or in UserSettings below the A8 data
        // directory; a chosen file is remembered for the next call.
        String path;
        if (dia.strPathPrn.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep + "UserSettings";
        } else {
            path = dia.strPathPrn;
        }
        String file = Utilities.searchFile(path, "prn");
        if (!file.isEmpty()) {
            dia.strPathPrn = file;
        }
        return (file);
    }

    /**
     * set back to Factory
     */
    public void setFactoryBack() {
        // Factory setzen
        byte by[] = {0x1B, 0x42, 0x33, 0x47, 0x4F, 0x5F, 0x42, 0x4F, 0x4F, 0x54,
            0x1B, 0x42, 0x53, 0x1B, 0x42, 0x39};
        // Queues a fixed byte sequence through the same push-then-ID_SEND path as sendRequest,
        // without posting ID_OPENPORT first.
        ByteContainer b = new ByteContainer(this.getId(),
                "Write", by);
        b.setPort(new PortConfiguration(data.currentPort));
        data.push(b);
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                this.getId(), "PORT"));
    }

    /**
     * sends AutoBootloader: Off
     */
    public void sendAutoBootloaderOff() {
        // Same sequence as sendAutoBootloaderOn except for byte 3, followed by the same 1 s pause.
        data.setMessage(new GebeMessage(
                GebeMessage.GebeMessageType.ID_OPENPORT, this.getId(), "PORT"));
        print("J_ToolBox: send AutoBootloader: Off");
        byte by[] = {0x1B, 0x51, 0x00, (byte) 0xaa, 0x1B, 0x56, 0x00};
        ByteContainer b = new ByteContainer(this.getId(), "Write", by);
        b.setPort(new PortConfiguration(data.currentPort));
        data.push(b);
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_SEND,
                this.getId(), "PORT"));
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            debug("Error: send AutoBootloader: Off");
        }
    }

    /**
     * The chooser starts at the last chosen .gbe file or in Package below the A8 data directory; a
     * chosen file is remembered.
     */
    public String getPackageFile() {
        String path;
        if (dia.strPathGbe.isEmpty()) {
            path = data.getAppA8DataDir() + Utilities.fileSep + "Package";
        } else {
            path = dia.strPathGbe;
        }
        String file = Utilities.searchFile(path, "gbe");
        if (! file.isEmpty()) {
            dia.strPathGbe = file;
        }
        return (file);
    }

    @Override
    public boolean setMessage(GebeMessage m) {
        // ID_OPENPORT ends any running query: it restores the button and the read idle time,
        // empties the buffer, clears every step flag and iFontCnt, and stops the timer.
        if (m.getmType()
                == GebeMessage.GebeMessageType.ID_OPENPORT) {

            dia.jButtonGetVersionInfo.setEnabled(true);
            data.iThreadReadIdleTime = iThreadReadIdleTimeTemp;
            strGetFirmwareVersion = "";
            bGetFirmwareVersion = false;
            bRequestControllerTyp = false;
            bControllerTypOK = false;
            bRequestFirmwareVersion = false;
            bFirmwareVersionOK = false;
            bRequestBootloaderVersion = false;
            bBootloaderVersionOK = false;
            bRequestSerienNummer = false;
            bSerienNummerOK = false;
            bRequestFirmwareRepos = false;
            bFirmwareReposOK = false;
            bRequestFirmwareReposDatum = false;
            bFirmwareReposDatumOK = false;
            bRequestBootLoaderRepos = false;
            bBootLoaderReposOK = false;
            bRequestBootLoaderReposDatum = false;
            bBootLoaderReposDatumOK = false;
            bRequestHardwareVersion = false;
            bHardwareVersionOK = false;
            bRequestFactorySettingsFile = false;
            bFactorySettingsFileOK = false;
            bRequestUserSettingsFile = false;
            bUserSettingsFileOK = false;
            bRequestFontPackage = false;
            bFontPackageOK = false;
            iFontCnt = 0;
            bRequestFontCnt = false;
            bFontCntOK = false;
            bRequestFontNrName = false;
            bFontNrNameOK = false;

            timerGetVersion.stop();
        } else if (m.getmType()
                == GebeMessage.GebeMessageType.ID_CLOSEPORT) {
        } else if (m.getmType()
                == GebeMessage.GebeMessageType.ID_PORTRETURN) {
            // Answers are appended as text with the platform default charset and parsed after
            // every chunk, because one frame may arrive split across several messages.
            if (m.bytes != null) {
                // A running version query takes precedence: update text is parsed only while
                // bGetFirmwareVersion is false.
                if (bGetFirmwareVersion == true) {
                    // Komplette Abfrage
                    String in = new String(m.bytes);
                    strGetFirmwareVersion += in;

                    parseGetFirmwareVersion();
                } else if (iFirmwareUpdateStarted != 0) {
                    // Komplette Abfrage
                    String in = new String(m.bytes);
                    strGetFirmwareUpdate += in;

                    parseGetFirmwareUpdate();
                }
            }
        } else if (m.getmType()
                == GebeMessage.GebeMessageType.ID_ERROR) {
            print("Error");

        }
        // Returns true for every message type.
        return (true);
    }

    public void parseGetFirmwareVersion() {
        // First checks the frame found in the buffer, then looks for each known tag; only the
        // first tag found clears the buffer, so at most one answer is taken per call.
        String strType = "";
        String strParameter = "";
        String strLength = "";
        StringBuilder strData = new StringBuilder();

        // A frame starts at character 0x1B followed by "x0" and ends at the next character 3 after
        // it; with no start, the end search runs from the beginning of the buffer.
        int iFindSettingStart = strGetFirmwareVersion.indexOf("\u001Bx0");
        int iFindSettingStartEnd = strGetFirmwareVersion.indexOf(3, iFindSettingStart);
        if (iFindSettingStart != -1 && iFindSettingStartEnd != -1) {
            // Layout after the start: two type characters, two parameter characters, two length
            // characters, then data up to the end character. For 0x1B "x050003abc" and character
            // 3: type "05", parameter "00", length "03", data "abc".
            strType = strGetFirmwareVersion.substring(iFindSettingStart + 2, iFindSettingStart + 4);
            strParameter = strGetFirmwareVersion.substring(iFindSettingStart + 4, iFindSettingStart + 6);
            strLength = strGetFirmwareVersion.substring(iFindSettingStart + 6, iFindSettingStart + 8);
            strData.append(strGetFirmwareVersion.substring(iFindSettingStart + 8, iFindSettingStartEnd));
            int iLength = Converter.hexString2int(strLength);
            // The data must be exactly as long as the length field says: start 0 + 8 + 3 = 11
            // matches the end at 11 in the example; a short frame logs an error and empties the
            // buffer.
            if (iFindSettingStart + 8 + iLength != iFindSettingStartEnd) {
                print("Error: " + strType + " " + strParameter + " " + strLength + " " + strData);
                debug("Firmware: Version: Length: " + strGetFirmwareVersion);
                strGetFirmwareVersion = "";
            } else {
                // ControllerTyp (0500)
                int iControllerTypStart = strGetFirmwareVersion.indexOf("x0500");
                int iControllerTypStartEnd = strGetFirmwareVersion.indexOf(3, iControllerTypStart);
                // The tag search runs over the whole buffer; message becomes the data after the
                // 5-character tag and 2-character length, e.g. "x050003abc" gives "abc".
                if (iControllerTypStart > -1 && iControllerTypStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iControllerTypStart, iControllerTypStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iControllerTypStart + 7, iControllerTypStartEnd);
                    }
                    printVersionInfo("ControllerTyp: " + message);
                    // Setting the OK flag lets the timer move to the next step on its next tick.
                    bControllerTypOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FirmwareVersion (0501)
                int iFirmwareVersionStart = strGetFirmwareVersion.indexOf("x0501");
                // After an earlier block has matched, the buffer is empty, so this and every later
                // search returns -1 and the rest of the call does nothing.
                int iFirmwareVersionStartEnd = strGetFirmwareVersion.indexOf(3, iFirmwareVersionStart);
                if (iFirmwareVersionStart > -1 && iFirmwareVersionStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFirmwareVersionStart, iFirmwareVersionStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFirmwareVersionStart + 7, iFirmwareVersionStartEnd);
                    }
                    printVersionInfo("FirmwareVersion: " + message);
                    bFirmwareVersionOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // BootLoaderVersion (0502)
                int iBootLoaderVersionStart = strGetFirmwareVersion.indexOf("x0502");
                int iBootLoaderVersionStartEnd = strGetFirmwareVersion.indexOf(3, iBootLoaderVersionStart);
                if (iBootLoaderVersionStart > -1 && iBootLoaderVersionStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iBootLoaderVersionStart, iBootLoaderVersionStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iBootLoaderVersionStart + 7, iBootLoaderVersionStartEnd);
                    }
                    printVersionInfo("BootLoaderVersion: " + message);
                    bBootloaderVersionOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // SerienNummer (0503)
                int iSerienNummerStart = strGetFirmwareVersion.indexOf("x0503");
                int iSerienNummerStartEnd = strGetFirmwareVersion.indexOf(3, iSerienNummerStart);
                if (iSerienNummerStart > -1 && iSerienNummerStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iSerienNummerStart, iSerienNummerStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iSerienNummerStart + 7, iSerienNummerStartEnd);
                    }
                    printVersionInfo("SerienNummer: " + message);
                    bSerienNummerOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FirmwareReposStand (0504)
                int iFirmwareReposStart = strGetFirmwareVersion.indexOf("x0504");
                int iFirmwareReposStartEnd = strGetFirmwareVersion.indexOf(3, iFirmwareReposStart);
                if (iFirmwareReposStart > -1 && iFirmwareReposStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFirmwareReposStart, iFirmwareReposStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFirmwareReposStart + 7, iFirmwareReposStartEnd);
                    }
                    printVersionInfo("FirmwareReposStand: " + message);
                    bFirmwareReposOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FirmwareReposDatum (0505)
                int iFirmwareReposDatumStart = strGetFirmwareVersion.indexOf("x0505");
                int iFirmwareReposDatumStartEnd = strGetFirmwareVersion.indexOf(3, iFirmwareReposDatumStart);
                if (iFirmwareReposDatumStart > -1 && iFirmwareReposDatumStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFirmwareReposDatumStart, iFirmwareReposDatumStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFirmwareReposDatumStart + 7, iFirmwareReposDatumStartEnd);
                    }
                    printVersionInfo("FirmwareReposDatum: " + message);
                    bFirmwareReposDatumOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // BootLoaderReposStand (0506)
                int iBootLoaderReposStart = strGetFirmwareVersion.indexOf("x0506");
                int iBootLoaderReposStartEnd = strGetFirmwareVersion.indexOf(3, iBootLoaderReposStart);
                if (iBootLoaderReposStart > -1 && iBootLoaderReposStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iBootLoaderReposStart, iBootLoaderReposStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iBootLoaderReposStart + 7, iBootLoaderReposStartEnd);
                    }
                    printVersionInfo("BootLoaderReposStand: " + message);
                    bBootLoaderReposOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // BootLoaderReposDatum (0507)
                int iBootLoaderReposDatumStart = strGetFirmwareVersion.indexOf("x0507");
                int iBootLoaderReposDatumStartEnd = strGetFirmwareVersion.indexOf(3, iBootLoaderReposDatumStart);
                if (iBootLoaderReposDatumStart > -1 && iBootLoaderReposDatumStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iBootLoaderReposDatumStart, iBootLoaderReposDatumStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iBootLoaderReposDatumStart + 7, iBootLoaderReposDatumStartEnd);
                    }
                    printVersionInfo("BootLoaderReposDatum: " + message);
                    bBootLoaderReposDatumOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // HardwareVersion (0508)
                int iHardwareVersionStart = strGetFirmwareVersion.indexOf("x0508");
                int iHardwareVersionStartEnd = strGetFirmwareVersion.indexOf(3, iHardwareVersionStart);
                if (iHardwareVersionStart > -1 && iHardwareVersionStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iHardwareVersionStart, iHardwareVersionStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iHardwareVersionStart + 7, iHardwareVersionStartEnd);
                    }
                    printVersionInfo("HardwareVersion: " + message);
                    bHardwareVersionOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FactorySettings (0509)
                int iFactorySettingsStart = strGetFirmwareVersion.indexOf("x0509");
                int iFactorySettingsStartEnd = strGetFirmwareVersion.indexOf(3, iFactorySettingsStart);
                if (iFactorySettingsStart > -1 && iFactorySettingsStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFactorySettingsStart, iFactorySettingsStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFactorySettingsStart + 7, iFactorySettingsStartEnd);
                    }
                    printVersionInfo("FactorySettings: " + message);
                    bFactorySettingsFileOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // UserSettings (050A)
                int iUserSettingsStart = strGetFirmwareVersion.indexOf("x050A");
                int iUserSettingsStartEnd = strGetFirmwareVersion.indexOf(3, iUserSettingsStart);
                if (iUserSettingsStart > -1 && iUserSettingsStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iUserSettingsStart, iUserSettingsStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iUserSettingsStart + 7, iUserSettingsStartEnd);
                    }
                    printVersionInfo("UserSettings: " + message);
                    bUserSettingsFileOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FontPackage (050B)
                int iFontPackageStart = strGetFirmwareVersion.indexOf("x050B");
                int iFontPackageStartEnd = strGetFirmwareVersion.indexOf(3, iFontPackageStart);
                if (iFontPackageStart > -1 && iFontPackageStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFontPackageStart, iFontPackageStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFontPackageStart + 7, iFontPackageStartEnd);
                    }
                    printVersionInfo("FontPackage: " + message);
                    bFontPackageOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }

                // FontCnt (0600)
                int iFontCntStart = strGetFirmwareVersion.indexOf("x0600");
                int iFontCntStartEnd = strGetFirmwareVersion.indexOf(3, iFontCntStart);
                if (iFontCntStart > -1 && iFontCntStartEnd > -1) {
                    // The count answer clears the buffer before its value is read, since the count
                    // is taken from strLength and strData parsed above.
                    bFontCntOK = true;
                    strGetFirmwareVersion = "";

                    try {
                        // The length field, read here as a decimal number, only decides whether
                        // data is present; the count comes from the data padded to two characters,
                        // e.g. length "01" and data "7" give "07" and iFontCnt 7.
                        iFontCnt = Integer.valueOf(strLength);
                    } catch (NumberFormatException nfe) {
                        // An unreadable length sets 0, so nothing is printed and the name loop
                        // sends exactly one request.
                        iFontCnt = 0;
                    }

                    if (iFontCnt > 0) {
                        if (strData.length() == 1) {
                            strData.insert(0, '0');
                        }
                        iFontCnt = Converter.hexString2int(strData.toString());
                        printVersionInfo("FontNumber: " + iFontCnt);
                    }
                }

                // FontNamen (07**)
                int iFontNameNrStart = strGetFirmwareVersion.indexOf("x07");
                int iFontNameNrStartEnd = strGetFirmwareVersion.indexOf(3, iFontNameNrStart);
                // "x07" matches any font index; the characters 3 and 4 after the tag start are the
                // index, e.g. "x070205Arial" prints FontName02: Arial.
                if (iFontNameNrStart > -1 && iFontNameNrStartEnd > -1) {
                    String message = strGetFirmwareVersion.substring(iFontNameNrStart, iFontNameNrStartEnd);
                    if (message.length() >= 7) {
                        message = strGetFirmwareVersion.substring(iFontNameNrStart + 7, iFontNameNrStartEnd);
                    }
                    // An empty name is not printed but still counts as answered, so the loop moves
                    // on to the next index.
                    if (!message.equals("")) {
                        printVersionInfo("FontName" + strGetFirmwareVersion.charAt(iFontNameNrStart + 3)
                                + strGetFirmwareVersion.charAt(iFontNameNrStart + 4) + ": " + message);
                    }
                    bFontNrNameOK = true;

                    // Verarbeitet.. nun loeschen..
                    strGetFirmwareVersion = "";
                }
            }
        } else {
            // No complete frame yet: the buffer is kept so that the next chunk can complete it.
            debug("Firmware: Vesion: Begin/End-Error: Start: " + iFindSettingStart + " End: " + iFindSettingStartEnd + " : " + strGetFirmwareVersion);
        }
    }

    /**
     * Appends to the version area and moves the caret to the end, like print does for the log
     * area.
     */
    public void printVersionInfo(String out) {
        dia.jTextAreaVersionInfo.append(out + "\n");
        dia.jTextAreaVersionInfo.setCaretPosition(dia.jTextAreaVersionInfo.getText().length());
    }

    public void parseGetFirmwareUpdate() {
        // Boot: start
        int iBootStart = strGetFirmwareUpdate.indexOf("Boot: start");
        // alternative message format
        if (iBootStart == -1) {
            iBootStart = strGetFirmwareUpdate.indexOf("Boot-start");
        }

        // Boot: clear fw
        int iBootClrFW = strGetFirmwareUpdate.indexOf("Boot: clr fw");
        // alternative message format
        if (iBootClrFW == -1) {
            iBootClrFW = strGetFirmwareUpdate.indexOf("Boot-clrFW");
        }

        // Boot: procc fw
        int iBootProgFW = strGetFirmwareUpdate.indexOf("Boot: prog fw");
        // alternative message format
        if (iBootProgFW == -1) {
            iBootProgFW = strGetFirmwareUpdate.indexOf("Boot-prgFW");
        }

        // Boot: clear fnt
        int iBootClrFnt = strGetFirmwareUpdate.indexOf("Boot: clr fnt");
        // alternative message format
        if (iBootClrFnt == -1) {
            iBootClrFnt = strGetFirmwareUpdate.indexOf("Boot-clrFNT");
        }

        // Boot: procc fnt
        int iBootProgFnt = strGetFirmwareUpdate.indexOf("Boot: prog fnt");
        // alternative message format
        if (iBootProgFnt == -1) {
            iBootProgFnt = strGetFirmwareUpdate.indexOf("Boot-prgFNT");
        }

        // Boot: finished
        int iBootFinished = strGetFirmwareUpdate.indexOf("Boot: finished ");
        // alternative message format
        if (iBootFinished == -1) {
            iBootFinished = strGetFirmwareUpdate.indexOf("Boot-fin");
        }

        // Zeilenendezeichen finden..
        int iBootStartEnd = strGetFirmwareUpdate.indexOf('\0', iBootStart);
        if (iBootStart > -1 && iBootStartEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootStart, iBootStartEnd);
            print(message);
            // The start message resets the bar to 0 and sets iBootStartReceived.
            iBootStartReceived = 1;
            dia.getJProgressBarVerlauf().setValue(0);
        }

        // Zeilenendezeichen finden..
        int iBootClrFWEnd = strGetFirmwareUpdate.indexOf('\0', iBootClrFW);
        if (iBootClrFW > -1 && iBootClrFWEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootClrFW, iBootClrFWEnd);
            print(message);

            dia.getJProgressBarVerlauf().setValue(33);
        }

        // Zeilenendezeichen finden..
        int iBootProgFWEnd = strGetFirmwareUpdate.indexOf('\0', iBootProgFW);
        if (iBootProgFW > -1 && iBootProgFWEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootProgFW, iBootProgFWEnd);
            print(message);

            dia.getJProgressBarVerlauf().setValue(66);
        }

        // Zeilenendezeichen finden..
        int iBootClrFntEnd = strGetFirmwareUpdate.indexOf('\0', iBootClrFnt);
        if (iBootClrFnt > -1 && iBootClrFntEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootClrFnt, iBootClrFntEnd);
            print(message);

            // The blocks run in a fixed order, so when one chunk holds several messages the last
            // matching block sets the bar, e.g. prog fw and clr fnt together leave it at 33.
            dia.getJProgressBarVerlauf().setValue(33);
        }

        // Zeilenendezeichen finden..
        int iBootProgFntEnd = strGetFirmwareUpdate.indexOf('\0', iBootProgFnt);
        if (iBootProgFnt > -1 && iBootProgFntEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootProgFnt, iBootProgFntEnd);
            print(message);

            dia.getJProgressBarVerlauf().setValue(66);
        }

        // Zeilenendezeichen finden..
        int iBootFinishedEnd = strGetFirmwareUpdate.indexOf('\0', iBootFinished);
        if (iBootFinished > -1 && iBootFinishedEnd > -1) {
            String message = strGetFirmwareUpdate.substring(iBootFinished, iBootFinishedEnd);
            // After printing, the update counts as finished: with iFirmwareUpdateStarted at 0,
            // setMessage stops passing port data to this parser.
            print(message);
            // fertig
            iFirmwareUpdateStarted = 0;
            dia.getJProgressBarVerlauf().setValue(100);
        }

        int MaxEnd = 0;
        // Largest end index among the six searches. For "Boot-start", a NUL, then "Boot-cl", every
        // end is 10, so the cut leaves "Boot-cl" to wait for its terminator; with no NUL all ends
        // are -1 and the buffer is kept whole.
        MaxEnd = Math.max(iBootStartEnd, iBootClrFWEnd);
        MaxEnd = Math.max(MaxEnd, iBootProgFWEnd);
        MaxEnd = Math.max(MaxEnd, iBootClrFntEnd);
        MaxEnd = Math.max(MaxEnd, iBootProgFntEnd);
        MaxEnd = Math.max(MaxEnd, iBootFinishedEnd);

        if (MaxEnd != -1) {
            // Zum Nullzeichen das Rückgabezeichen schneiden!
            strGetFirmwareUpdate = strGetFirmwareUpdate.substring((MaxEnd + 1));
        }
    }
}
