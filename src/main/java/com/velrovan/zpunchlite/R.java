package com.velrovan.zpunchlite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int Button01=0x7f060002;
        public static final int EditText01=0x7f060001;
        public static final int GLSurfaceView01=0x7f060003;
        public static final int LinearLayout01=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int guantemodel=0x7f040000;
        public static final int guantemodel_low=0x7f040001;
        public static final int guantetexture=0x7f040002;
        public static final int guantetexture_low=0x7f040003;
        public static final int overlay_velrovan=0x7f040004;
        public static final int overlay_velrovan_low=0x7f040005;
        public static final int overlay_golpe=0x7f040006;
        public static final int overlay_golpe_low=0x7f040007;
        public static final int overlay_help1=0x7f040008;
        public static final int overlay_help1_low=0x7f040009;
        public static final int overlay_help2=0x7f04000a;
        public static final int overlay_help2_low=0x7f04000b;
        public static final int overlay_help3=0x7f04000c;
        public static final int overlay_help3_low=0x7f04000d;
        public static final int overlay_info=0x7f04000e;
        public static final int overlay_info_low=0x7f04000f;
        public static final int overlay_ko=0x7f040010;
        public static final int overlay_ko_low=0x7f040011;
        public static final int overlay_levels=0x7f040012;
        public static final int overlay_levels_active=0x7f040013;
        public static final int overlay_levels_active_low=0x7f040014;
        public static final int overlay_levels_low=0x7f040015;
        public static final int overlay_loading=0x7f040016;
        public static final int overlay_loading_low=0x7f040017;
        public static final int overlay_pausa=0x7f040018;
        public static final int overlay_pausa_low=0x7f040019;
        public static final int overlay_selecciono=0x7f04001a;
        public static final int overlay_selecciono_low=0x7f04001b;
        public static final int overlay_seleccionrlite=0x7f04001c;
        public static final int overlay_seleccionrlite_low=0x7f04001d;
        public static final int overlay_seleccionz=0x7f04001e;
        public static final int overlay_seleccionz_low=0x7f04001f;
        public static final int overlay_sonido=0x7f040020;
        public static final int overlay_sonido_low=0x7f040021;
        public static final int overlay_win=0x7f040022;
        public static final int overlay_win_low=0x7f040023;
        public static final int ringmodel=0x7f040024;
        public static final int ringmodel_base=0x7f040025;
        public static final int ringmodel_border=0x7f040026;
        public static final int ringmodel_cuerda=0x7f040027;
        public static final int ringtexture_base=0x7f040028;
        public static final int ringtexture_base_low=0x7f040029;
        public static final int ringtexture_border=0x7f04002a;
        public static final int ringtexture_border_low=0x7f04002b;
        public static final int ringtexture_cuerda=0x7f04002c;
        public static final int ringtexture_cuerda_low=0x7f04002d;
        public static final int salamodel=0x7f04002e;
        public static final int salatexture=0x7f04002f;
        public static final int salatexture_low=0x7f040030;
        public static final int sound_bell=0x7f040031;
        public static final int sound_click=0x7f040032;
        public static final int sound_ost_ingame=0x7f040033;
        public static final int sound_ost_menu=0x7f040034;
        public static final int sound_ost_win=0x7f040035;
        public static final int sound_sonoro1=0x7f040036;
        public static final int sound_sonoro2=0x7f040037;
        public static final int sound_sonoro3=0x7f040038;
        public static final int sound_sonoro4=0x7f040039;
        public static final int sound_sonoro5_rj=0x7f04003a;
        public static final int sound_sonoro5_zp=0x7f04003b;
        public static final int sound_sordo1=0x7f04003c;
        public static final int sound_sordo2=0x7f04003d;
        public static final int sound_suspiro1=0x7f04003e;
        public static final int sound_suspiro2=0x7f04003f;
        public static final int sound_suspiro3=0x7f040040;
        public static final int sound_suspiro4=0x7f040041;
        public static final int sound_timbre=0x7f040042;
        public static final int zp_tex1=0x7f040043;
        public static final int zp_tex1_low=0x7f040044;
        public static final int zp_tex2=0x7f040045;
        public static final int zp_tex2_low=0x7f040046;
        public static final int zp_tex3=0x7f040047;
        public static final int zp_tex3_low=0x7f040048;
        public static final int zp_tex4=0x7f040049;
        public static final int zp_tex4_low=0x7f04004a;
        public static final int zpmodel_aa=0x7f04004b;
        public static final int zpmodel_ab=0x7f04004c;
        public static final int zpmodel_ac=0x7f04004d;
        public static final int zpmodel_ad=0x7f04004e;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
