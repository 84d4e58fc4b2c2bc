package dropbox;

import android.content.Intent;
import android.os.Bundle;

import work.WorkData;

public final class WorkDataHelper {

	/**
	 * The key under which the intent's data uri travels in the work data.
	 */
	public static final String DATA_URI = "WorkDataHelper.DATA_URI";

	public static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * The intent's extras, and its data uri under DATA_URI, as work data.
	 */
	public static WorkData toWorkData(Intent intent) {
		WorkData data = new WorkData();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				data.values.put(key, extras.get(key));
			}
		}
		if (intent.getData() != null) {
			data.values.put(DATA_URI, intent.getData().toString());
		}
		return data;
	}
}
