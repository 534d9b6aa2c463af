package Obmeza.Player;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app1=0x7f020000;
        public static final int back01=0x7f020001;
        public static final int back02=0x7f020002;
        public static final int doc=0x7f020003;
        public static final int folder=0x7f020004;
        public static final int hkdg=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int white=0x7f020007;
        public static final int black=0x7f020008;
        public static final int blue=0x7f020009;
    }
    public static final class layout {
        public static final int file_explorer_dialog=0x7f030000;
        public static final int file_row=0x7f030001;
        public static final int main=0x7f030002;
        public static final int play=0x7f030003;
    }
    public static final class string {
        public static final int hello=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int ObmezaPlayerWindow=0x7f050002;
    }
    public static final class id {
        public static final int AbsoluteLayout01=0x7f060000;
        public static final int ListViewFile=0x7f060001;
        public static final int btnOk=0x7f060003;
        public static final int icon=0x7f060004;
        public static final int text=0x7f060005;
        public static final int textFilePath=0x7f060002;
        public static final int btnOpenFile=0x7f060006;
        public static final int btnPlay=0x7f060007;
        public static final int btnPause=0x7f060008;
        public static final int btnStop=0x7f060009;
        public static final int TextView01=0x7f06000a;
        public static final int TextView02=0x7f06000b;
        public static final int textInfo=0x7f06000c;
        public static final int textCopyright=0x7f06000d;
        public static final int RelativeLayout01=0x7f06000e;
        public static final int btnClose=0x7f06000f;
        public static final int infoText=0x7f060010;
        public static final int AbsoluteLayoutFrame=0x7f060011;
        public static final int ObmezaPlayerView=0x7f060012;
        public static final int ProgressBar=0x7f060013;
        public static final int viewStart=0x7f060014;
        public static final int viewEnd=0x7f060015;
    }
    public static final class raw {
        public static final int copyright=0x7f040000;
    }
}
