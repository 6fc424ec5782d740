package com.zalbezo.pushlib;

public final class R {

	private R() {
	}

	public static final class string {
		private string() {

		}

		public static final int common_google_play_services_unknown_issue = 2131427364;
		public static final int common_google_play_services_unsupported_text = 2131427365;
		public static final int default_web_client_id = 2131427368;
		public static final int firebase_database_url = 2131427396;
		public static final int gcm_defaultSenderId = 2131427420;
		public static final int google_api_key = 2131427421;
		public static final int google_crash_reporting_api_key = 2131427423;
		public static final int google_storage_bucket = 2131427425;
		public static final int project_id = 2131427517;
		public static final int app_name = 2131427331;
	}
}
