/*
 * Forwards every content change to the callback with the slot number and key fixed at
 * construction; the change flag is ignored, and a null callback makes it a no-op.
 */
package sdk.observer;

import android.database.ContentObserver;

public class SettingObserver extends ContentObserver {
	private SettingObserverCallback callback;
	private int slot;
	private String key;

    private final static String TAG = "VMS_IDLG_SDK_Observer";

    public SettingObserver(SettingObserverCallback callback, int slotNum, String itemKey) {
		super(null);
		this.callback = callback;
		slot = slotNum;
		key = itemKey;
		}

		@Override
		public void onChange(boolean changed) {
		if(callback != null)
		callback.onSettingChanged(slot, key);
		}
	}
