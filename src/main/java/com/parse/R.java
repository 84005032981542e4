package com.parse;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903550;
        public static final int fontProviderAuthority = 2130903552;
        public static final int fontProviderCerts = 2130903553;
        public static final int fontProviderFetchStrategy = 2130903554;
        public static final int fontProviderFetchTimeout = 2130903555;
        public static final int fontProviderPackage = 2130903556;
        public static final int fontProviderQuery = 2130903557;
        public static final int fontStyle = 2130903559;
        public static final int fontWeight = 2130903561;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034844;
        public static final int notification_icon_bg_color = 2131034845;
        public static final int ripple_material_light = 2131034857;
        public static final int secondary_text_default_material_light = 2131034859;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099737;
        public static final int compat_button_inset_vertical_material = 2131099738;
        public static final int compat_button_padding_horizontal_material = 2131099739;
        public static final int compat_button_padding_vertical_material = 2131099740;
        public static final int compat_control_corner_material = 2131099741;
        public static final int notification_action_icon_size = 2131100424;
        public static final int notification_action_text_size = 2131100425;
        public static final int notification_big_circle_margin = 2131100426;
        public static final int notification_content_margin_start = 2131100427;
        public static final int notification_large_icon_height = 2131100428;
        public static final int notification_large_icon_width = 2131100429;
        public static final int notification_main_column_padding_top = 2131100430;
        public static final int notification_media_narrow_margin = 2131100431;
        public static final int notification_right_icon_size = 2131100432;
        public static final int notification_right_side_padding_top = 2131100433;
        public static final int notification_small_icon_background_padding = 2131100434;
        public static final int notification_small_icon_size_as_large = 2131100435;
        public static final int notification_subtext_size = 2131100436;
        public static final int notification_top_pad = 2131100437;
        public static final int notification_top_pad_large_text = 2131100438;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165443;
        public static final int notification_bg = 2131165444;
        public static final int notification_bg_low = 2131165445;
        public static final int notification_bg_low_normal = 2131165446;
        public static final int notification_bg_low_pressed = 2131165447;
        public static final int notification_bg_normal = 2131165448;
        public static final int notification_bg_normal_pressed = 2131165449;
        public static final int notification_icon_background = 2131165450;
        public static final int notification_template_icon_bg = 2131165451;
        public static final int notification_template_icon_low_bg = 2131165452;
        public static final int notification_tile_bg = 2131165453;
        public static final int notify_panel_notification_icon_bg = 2131165454;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230779;
        public static final int action_divider = 2131230781;
        public static final int action_image = 2131230782;
        public static final int action_text = 2131230789;
        public static final int actions = 2131230790;
        public static final int async = 2131230806;
        public static final int blocking = 2131230817;
        public static final int chronometer = 2131230840;
        public static final int forever = 2131230928;
        public static final int icon = 2131230948;
        public static final int icon_group = 2131230949;
        public static final int info = 2131230962;
        public static final int italic = 2131230966;
        public static final int line1 = 2131230979;
        public static final int line3 = 2131230980;
        public static final int normal = 2131231069;
        public static final int notification_background = 2131231071;
        public static final int notification_main_column = 2131231072;
        public static final int notification_main_column_container = 2131231073;
        public static final int right_icon = 2131231126;
        public static final int right_side = 2131231127;
        public static final int tag_transition_group = 2131231213;
        public static final int text = 2131231217;
        public static final int text2 = 2131231218;
        public static final int time = 2131231237;
        public static final int title = 2131231238;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296324;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427450;
        public static final int notification_action_tombstone = 2131427451;
        public static final int notification_template_custom_big = 2131427458;
        public static final int notification_template_icon_group = 2131427459;
        public static final int notification_template_part_chronometer = 2131427463;
        public static final int notification_template_part_time = 2131427464;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820738;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886538;
        public static final int TextAppearance_Compat_Notification_Info = 2131886539;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886541;
        public static final int TextAppearance_Compat_Notification_Time = 2131886544;
        public static final int TextAppearance_Compat_Notification_Title = 2131886546;
        public static final int Widget_Compat_NotificationActionContainer = 2131886904;
        public static final int Widget_Compat_NotificationActionText = 2131886905;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = new int[]{2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903550, 2130903559, 2130903560, 2130903561, 2130904253};

        private styleable() {
        }
    }
}
