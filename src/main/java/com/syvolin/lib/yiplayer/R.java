package com.syvolin.lib.yiplayer;

public final class R {

    public static final class styleable {
        public static final int IjkListPreference_entrySummaries = 0;
        public static final int[] IjkListPreference = {R.attr.entrySummaries};
    }

    public static final class string {
        public static final int N_A = 2131623936;
        public static final int TrackType_audio = 2131623937;
        public static final int TrackType_metadata = 2131623938;
        public static final int TrackType_subtitle = 2131623939;
        public static final int TrackType_timedtext = 2131623940;
        public static final int TrackType_unknown = 2131623941;
        public static final int TrackType_video = 2131623942;
        public static final int VideoView_ar_16_9_fit_parent = 2131623943;
        public static final int VideoView_ar_4_3_fit_parent = 2131623944;
        public static final int VideoView_ar_aspect_fill_parent = 2131623945;
        public static final int VideoView_ar_aspect_fit_parent = 2131623946;
        public static final int VideoView_ar_aspect_wrap_content = 2131623947;
        public static final int VideoView_ar_match_parent = 2131623948;
        public static final int VideoView_error_button = 2131623949;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131623950;
        public static final int VideoView_error_text_unknown = 2131623951;
        public static final int VideoView_player_AndroidMediaPlayer = 2131623952;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131623953;
        public static final int VideoView_player_IjkMediaPlayer = 2131623954;
        public static final int VideoView_player_none = 2131623955;
        public static final int VideoView_render_none = 2131623956;
        public static final int VideoView_render_surface_view = 2131623957;
        public static final int VideoView_render_texture_view = 2131623958;
        public static final int a_cache = 2131623959;
        public static final int app_name = 2131623996;
        public static final int bit_rate = 2131624007;
        public static final int can_not_play = 2131624052;
        public static final int close = 2131624067;
        public static final int exit = 2131624164;
        public static final int fps = 2131624168;
        public static final int giraffe_player_url_empty = 2131624173;
        public static final int load_cost = 2131624188;
        public static final int media_information = 2131624195;
        public static final int mi__selected_audio_track = 2131624197;
        public static final int mi__selected_subtitle_track = 2131624198;
        public static final int mi__selected_video_track = 2131624199;
        public static final int mi_bit_rate = 2131624200;
        public static final int mi_channels = 2131624201;
        public static final int mi_codec = 2131624202;
        public static final int mi_frame_rate = 2131624203;
        public static final int mi_language = 2131624204;
        public static final int mi_length = 2131624205;
        public static final int mi_media = 2131624206;
        public static final int mi_pixel_format = 2131624207;
        public static final int mi_player = 2131624208;
        public static final int mi_profile_level = 2131624209;
        public static final int mi_resolution = 2131624210;
        public static final int mi_sample_rate = 2131624211;
        public static final int mi_stream_fmt1 = 2131624212;
        public static final int mi_type = 2131624213;
        public static final int not_support = 2131624231;
        public static final int pref_key_enable_background_play = 2131624258;
        public static final int pref_key_enable_detached_surface_texture = 2131624259;
        public static final int pref_key_enable_no_view = 2131624260;
        public static final int pref_key_enable_surface_view = 2131624261;
        public static final int pref_key_enable_texture_view = 2131624262;
        public static final int pref_key_last_directory = 2131624263;
        public static final int pref_key_media_codec_handle_resolution_change = 2131624264;
        public static final int pref_key_pixel_format = 2131624265;
        public static final int pref_key_player = 2131624266;
        public static final int pref_key_using_android_player = 2131624267;
        public static final int pref_key_using_media_codec = 2131624268;
        public static final int pref_key_using_media_codec_auto_rotate = 2131624269;
        public static final int pref_key_using_mediadatasource = 2131624270;
        public static final int pref_key_using_opensl_es = 2131624271;
        public static final int pref_summary_enable_background_play = 2131624272;
        public static final int pref_summary_enable_detached_surface_texture = 2131624273;
        public static final int pref_summary_enable_no_view = 2131624274;
        public static final int pref_summary_enable_surface_view = 2131624275;
        public static final int pref_summary_enable_texture_view = 2131624276;
        public static final int pref_summary_media_codec_handle_resolution_change = 2131624277;
        public static final int pref_summary_using_android_player = 2131624278;
        public static final int pref_summary_using_media_codec = 2131624279;
        public static final int pref_summary_using_media_codec_auto_rotate = 2131624280;
        public static final int pref_summary_using_mediadatasource = 2131624281;
        public static final int pref_summary_using_opensl_es = 2131624282;
        public static final int pref_title_enable_background_play = 2131624283;
        public static final int pref_title_enable_detached_surface_texture = 2131624284;
        public static final int pref_title_enable_no_view = 2131624285;
        public static final int pref_title_enable_surface_view = 2131624286;
        public static final int pref_title_enable_texture_view = 2131624287;
        public static final int pref_title_general = 2131624288;
        public static final int pref_title_ijkplayer_audio = 2131624289;
        public static final int pref_title_ijkplayer_video = 2131624290;
        public static final int pref_title_media_codec_handle_resolution_change = 2131624291;
        public static final int pref_title_misc = 2131624292;
        public static final int pref_title_pixel_format = 2131624293;
        public static final int pref_title_player = 2131624294;
        public static final int pref_title_render_view = 2131624295;
        public static final int pref_title_using_android_player = 2131624296;
        public static final int pref_title_using_media_codec = 2131624297;
        public static final int pref_title_using_media_codec_auto_rotate = 2131624298;
        public static final int pref_title_using_mediadatasource = 2131624299;
        public static final int pref_title_using_opensl_es = 2131624300;
        public static final int recent = 2131624310;
        public static final int sample = 2131624323;
        public static final int seek_cost = 2131624331;
        public static final int seek_load_cost = 2131624332;
        public static final int settings = 2131624335;
        public static final int show_info = 2131624338;
        public static final int small_problem = 2131624341;
        public static final int tcp_speed = 2131624359;
        public static final int toggle_player = 2131624363;
        public static final int toggle_ratio = 2131624364;
        public static final int toggle_render = 2131624365;
        public static final int tracks = 2131624370;
        public static final int v_cache = 2131624403;
        public static final int vdec = 2131624404;
    }

    public static final class layout {
        public static final int table_media_info = 2131427514;
        public static final int table_media_info_row1 = 2131427515;
        public static final int table_media_info_row2 = 2131427516;
        public static final int table_media_info_section = 2131427517;
        public static final int yi_player = 2131427527;
    }

    public static final class id {
        public static final int app_video_bottom_box = 2131296288;
        public static final int app_video_box = 2131296289;
        public static final int app_video_brightness = 2131296290;
        public static final int app_video_brightness_box = 2131296291;
        public static final int app_video_brightness_icon = 2131296292;
        public static final int app_video_center_box = 2131296293;
        public static final int app_video_currentTime = 2131296294;
        public static final int app_video_endTime = 2131296295;
        public static final int app_video_fastForward = 2131296296;
        public static final int app_video_fastForward_all = 2131296297;
        public static final int app_video_fastForward_box = 2131296298;
        public static final int app_video_fastForward_target = 2131296299;
        public static final int app_video_finish = 2131296300;
        public static final int app_video_fullscreen = 2131296301;
        public static final int app_video_loading = 2131296302;
        public static final int app_video_play = 2131296303;
        public static final int app_video_replay = 2131296304;
        public static final int app_video_replay_icon = 2131296305;
        public static final int app_video_seekBar = 2131296306;
        public static final int app_video_status = 2131296307;
        public static final int app_video_status_text = 2131296308;
        public static final int app_video_title = 2131296309;
        public static final int app_video_top_box = 2131296310;
        public static final int app_video_volume = 2131296311;
        public static final int app_video_volume_box = 2131296312;
        public static final int app_video_volume_icon = 2131296313;
        public static final int name = 2131296655;
        public static final int operation_bg = 2131296670;
        public static final int table = 2131296820;
        public static final int value = 2131296939;
        public static final int video_view = 2131296944;
    }

    public static final class drawable {
        public static final int album_video_play_nor = 2131230822;
        public static final int app_video_center_bg = 2131230824;
        public static final int ic_brightness_6_white_36dp = 2131230993;
        public static final int ic_chevron_left_white_36dp = 2131230994;
        public static final int ic_fullscreen_exit_white_24dp = 2131231011;
        public static final int ic_fullscreen_exit_white_36dp = 2131231012;
        public static final int ic_fullscreen_white_24dp = 2131231013;
        public static final int ic_pause_arrow_white_24dp = 2131231037;
        public static final int ic_play_arrow_white_24dp = 2131231042;
        public static final int ic_play_circle_outline_white_36dp = 2131231043;
        public static final int ic_stop_white_24dp = 2131231051;
        public static final int ic_volume_off_white_36dp = 2131231052;
        public static final int ic_volume_up_white_36dp = 2131231053;
        public static final int progress_holo_light = 2131231167;
        public static final int video_back_normal = 2131231204;
        public static final int video_pause = 2131231209;
    }

    public static final class dimen {
        public static final int seekbar_landscape_height = 2131165425;
        public static final int seekbar_landscape_interval = 2131165426;
        public static final int seekbar_landscape_textsize = 2131165427;
        public static final int seekbar_portrait_height = 2131165428;
        public static final int seekbar_portrait_interval = 2131165429;
        public static final int seekbar_portrait_textsize = 2131165430;
    }

    public static final class color {
        public static final int Grey_100 = 2131099648;
        public static final int Grey_200 = 2131099649;
        public static final int Grey_300 = 2131099650;
        public static final int Grey_400 = 2131099651;
        public static final int Grey_50 = 2131099652;
        public static final int Grey_500 = 2131099653;
        public static final int Grey_600 = 2131099654;
        public static final int Grey_700 = 2131099655;
        public static final int Grey_800 = 2131099656;
        public static final int Grey_900 = 2131099657;
    }

    public static final class attr {
        public static final int entrySummaries = 2130968713;
    }

    public static final class array {
        public static final int pref_entries_pixel_format = 2130903046;
        public static final int pref_entries_player = 2130903047;
        public static final int pref_entry_summaries_pixel_format = 2130903048;
        public static final int pref_entry_summaries_player = 2130903049;
        public static final int pref_entry_values_pixel_format = 2130903050;
        public static final int pref_entry_values_player = 2130903051;
    }
}
