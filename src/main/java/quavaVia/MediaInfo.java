/*
 * Keeps process-wide media session counters and flags in static fields, read and written through
 * plain static getters and setters, so all callers share a single set of values. The public
 * fields, such as packetno and isP2P, can also be assigned directly without going through a
 * setter. Nothing in the class resets the values; each keeps its last setting until a setter or a
 * direct assignment changes it.
 */
package quavaVia;

public class MediaInfo {

    /**
     * An int used as a flag, starting at 0; isregistedtoSR() and getIsregistedtoSR() both return
     * it.
     */
    public static int isregistedtoSR = 0;
    public static int packetno = 0;
    public static int realaudioframe = 0;
    public static int muteaudioframe = 0;
    public static boolean isP2P = false;
    /**
     * The private fields from here down change only through their setters, unlike the public ones
     * above.
     */
    private static int framevideo = 0;
    private static int frameaudio = 0;
    private static boolean isNS = false;
    private static int audiocapfail = 0;
    private static boolean isNeedSendAuStop = false;
    private static boolean audiocapinit = false;
    private static int audiocaplen = 0;
    private static boolean aucloseok = false;
    private static boolean mviewer = false;
    private static boolean startplayflag = false;
    /**
     * Public like the fields at the top, even though it also has a getter and a setter.
     */
    public static  boolean talkbuttonclicked = false;
    public static int getRealaudioframe() {
        return realaudioframe;
    }

    public static void setRealaudioframe(int frame) {
        realaudioframe = frame;
    }
    public static int getMuteaudioframe() {
        return muteaudioframe;
    }

    public static void setMuteaudioframe(int frame) {
        muteaudioframe = frame;
    }
    public static int getPacketno() {
        return packetno;
    }

    public static void setPacketno(int no) {
        packetno = no;
    }

    public static int isregistedtoSR() {
        return isregistedtoSR;
    }

    public static void setIsregistedtoSR(int flag) {
        isregistedtoSR = flag;
    }

    /**
     * The method and the public field share the name isP2P; Java keeps fields and methods in
     * separate namespaces, so both compile.
     */
    public static boolean isP2P() {
        return isP2P;
    }

    public static void setIsP2P(boolean flag) {
        isP2P = flag;
    }


    public static int getFramevideo() {
        return framevideo;
    }

    public static void setFramevideo(int framevideo) {
        MediaInfo.framevideo = framevideo;
    }

    public static int getFrameaudio() {
        return frameaudio;
    }

    public static void setFrameaudio(int frameaudio) {
        MediaInfo.frameaudio = frameaudio;
    }

    public static boolean isNS() {
        return isNS;
    }

    public static void setIsNS(boolean isNS) {
        MediaInfo.isNS = isNS;
    }

    public static int getAudiocapfail() {
        return audiocapfail;
    }

    public static void setAudiocapfail(int audiocapfail) {
        MediaInfo.audiocapfail = audiocapfail;
    }

    public static boolean isNeedSendAuStop() {
        return isNeedSendAuStop;
    }

    public static void setIsNeedSendAuStop(boolean isNeedSendAuStop) {
        MediaInfo.isNeedSendAuStop = isNeedSendAuStop;
    }

    public static boolean isAudiocapinit() {
        return audiocapinit;
    }

    public static void setAudiocapinit(boolean audiocapinit) {
        MediaInfo.audiocapinit = audiocapinit;
    }

    public static int getAudiocaplen() {
        return audiocaplen;
    }

    public static void setAudiocaplen(int audiocaplen) {
        MediaInfo.audiocaplen = audiocaplen;
    }

    public static boolean isAucloseok() {
        return aucloseok;
    }

    public static void setAucloseok(boolean aucloseok) {
        MediaInfo.aucloseok = aucloseok;
    }

    public static boolean isMviewer() {
        return mviewer;
    }

    public static void setMviewer(boolean mviewer) {
        MediaInfo.mviewer = mviewer;
    }

    public static boolean isStartplayflag() {
        return startplayflag;
    }

    public static void setStartplayflag(boolean startplayflag) {
        MediaInfo.startplayflag = startplayflag;
    }

    public static int getIsregistedtoSR() {
        return isregistedtoSR;
    }


    public static boolean isTalkbuttonclicked() {
        return talkbuttonclicked;
    }

    public static void setTalkbuttonclicked(boolean talkbuttonclicked) {
        MediaInfo.talkbuttonclicked = talkbuttonclicked;
    }
}
