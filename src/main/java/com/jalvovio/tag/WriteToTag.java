/*
 * Builds one NDEF MIME record from the extras that started the activity and writes it to the next
 * tag the user taps. onCreate reads the type code from the PID extra and wraps the matching string
 * extra in a one-key JSON object. It then calls getMessage to assemble the record into mMessage.
 * The foreground dispatch enabled in onResume routes tapped tags back to onNewIntent, which calls
 * writeTag. The type codes and JSON keys are the same ones AppExec reads back.
 */
package com.jalvovio.tag;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.base.BaseActivity;
import com.jalvovio.tools.ByteUtils;
import com.jalvovio.tools.NFCTools;
import com.jalvovio.ui.R;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写标签页面
 * 
 * 1000：TELPID - intent.extra.content_key telnumber：电话号码
 * 1010：URLPID - intent.extra.content_key urlcontent：URL
 * 1020：GAMEPID - intent.extra.content_key gamecontent：游戏包名
 * 1030：EFFICPID - intent.extra.content_key efficontent：人和时间等
 * 
 * 
 **/
public class WriteToTag extends BaseActivity {
	private NFCTools nfctools;
	private static final String TAG = "WriteToTag";

	public static final String PID = "PID";
	public static final String TELNUMBER = "telnumber";
	public static final String URLCONTENT = "urlcontent";
	public static final String GAMECONTENT = "gamecontent";
	public static final String EFFICONTENT = "efficontent";
	/**
	 * Type codes sent in the PID extra and stored in the payload header; AppExec compares against
	 * these same constants.
	 */
	public static final int TELPID = 1000;
	public static final int URLPID = 1010;
	public static final int GAMEPID = 1020;
	public static final int EFFICPID = 1030;
	
	/**
	 * Fixed value written first in every payload; AppExec splits it off but does not check it.
	 */
	private static final int VID = 0x1DBB;
	/**
	 * Filled from nfctools.getVersionname() in onCreate and written as the third header field.
	 */
	private int versonCode = 0;
	/**
	 * Holds the type code read from the PID extra; getMessage writes this field as the second
	 * header field, not its PID argument.
	 */
	private int MID;
	private static final String mimeType = "vnd/nfcz";
	private NdefMessage mMessage;
	private TextView mresult;
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private long time;
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_tag);
		mresult = (TextView) findViewById(R.id.write_tag_result);
		nfctools = new NFCTools(WriteToTag.this);
		versonCode = nfctools.getVersionname();
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		System.out.println("" + mAdapter);
		// Without an adapter the activity still builds the message, but onResume never enables
		// dispatch, so no tag reaches onNewIntent.
		if (mAdapter == null) {
			Toast.makeText(WriteToTag.this,
					getResources().getString(R.string.no_nfc), Toast.LENGTH_SHORT)
					.show();
		} else if (!mAdapter.isEnabled()) {
			// A disabled adapter only triggers a prompt linking to the NFC settings; the dialog
			// does not block, and setup continues below.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WriteToTag.this);
			builder.setTitle("NFC设置")
					.setMessage(
							getResources().getString(R.string.open_nfc))
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
							startActivity(intent);
						}
					});
			builder.create().show();
		}
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing PID reads as 0, which matches no branch and leaves mMessage null.
		MID = extras.getInt(PID);
		if (MID == TELPID) {
			String telnum = extras.getString(TELNUMBER);
			if (telnum == null) {
				mresult.setText(this.getString(R.string.writetotag_no_data));
				return;
			}
			JSONObject telephone = new JSONObject();
			try {
				telephone.put("telnum", telnum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getMessage(MID, telephone);
		} else if (MID == URLPID) {
			String urlnum = extras.getString(URLCONTENT);
			if (urlnum == null) {
				mresult.setText(this.getString(R.string.writetotag_no_data));
				return;
			}
			JSONObject urlcontent = new JSONObject();
			try {
				urlcontent.put("urlnum", urlnum);
				Log.i(TAG, urlcontent.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getMessage(MID, urlcontent);
		} else if (MID == GAMEPID) {
			String gamepkg = extras.getString(GAMECONTENT);
			if (gamepkg == null) {
				mresult.setText(this.getString(R.string.writetotag_no_data));
				return;
			}
			JSONObject gamecontent = new JSONObject();
			try {
				gamecontent.put("gamepkg", gamepkg);
				Log.i(TAG, gamecontent.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getMessage(MID, gamecontent);
		} else if (MID == EFFICPID) {
			String user = extras.getString(EFFICONTENT);
			if (user == null) {
				mresult.setText(this.getString(R.string.writetotag_no_data));
				return;
			}
			JSONObject efficcontent = new JSONObject();
			try {
				efficcontent.put("user", user);
				Log.i(TAG, efficcontent.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getMessage(MID, efficcontent);
		}
		// FLAG_ACTIVITY_SINGLE_TOP makes tag intents come back to this running instance through
		// onNewIntent instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	/**
	 * Merges five byte arrays through ByteUtils.byteMerge: VID, MID, the version code, the current
	 * time in milliseconds, and the UTF-8 JSON text. The result becomes the payload of a single
	 * TNF_MIME_MEDIA record with an empty id. AppExec splits the header as 2, 2, 2 and 4 bytes, so
	 * these encoders must produce those widths.
	 */
	public void getMessage(int PID, JSONObject content) {
		byte[][] get_data = new byte[5][];
		// The timestamp is taken fresh on each call, so rebuilding the message changes the header
		// even when the content is the same.
		date = new Date();
		time = date.getTime();
		get_data[0] = ByteUtils.intToByteArray(VID);
		get_data[1] = ByteUtils.intToByteArray(MID);
		get_data[2] = ByteUtils.intToByteArray(versonCode);
		get_data[3] = ByteUtils.longToByteArray(time);
		get_data[4] = content.toString().getBytes(Charset.forName("UTF-8"));
		byte[] data_bytes = ByteUtils.byteMerge(get_data);
		byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
		NdefRecord mmimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				mimeBytes, new byte[0], data_bytes);
		mMessage = new NdefMessage(new NdefRecord[] { mmimeRecord });
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Null filters and tech lists send every discovered tag to this activity while it is
			// in the foreground; the matching disable in onPause is required by the platform.
			mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (mMessage != null) {
			writeTag(tag);
		} else {
			// Reached when onCreate never built a message, for example because the content extra
			// was missing.
			mresult.setText(this.getString(R.string.writetotag_no_data));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * Tries an NDEF-formatted tag first, checking that it is writable and large enough for the
	 * serialized message; for example, a 60-byte message is rejected by a tag whose getMaxSize()
	 * is 48. Otherwise it formats an NdefFormatable tag with the message in one step. Only a
	 * successful NDEF write closes the activity. Every outcome sets mresult, and any exception
	 * other than the inner format IOException falls through to the generic write-failure text.
	 */
	boolean writeTag(Tag tag) {
		int size = mMessage.toByteArray().length;
		try {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				Log.d(TAG, "Tag Capacity : " + ndef.getMaxSize());
				ndef.connect();
				if (!ndef.isWritable()) {
					mresult.setText(this.getString(R.string.writetotag_readonly));
					return false;
				}
				if (ndef.getMaxSize() < size) {
					mresult.setText(this.getString(R.string.writetotag_oversize));
					return false;
				}
				ndef.writeNdefMessage(mMessage);
				mresult.setText(this.getString(R.string.writetotag_successful));
				finish();
				return true;
			} else {
				NdefFormatable format = NdefFormatable.get(tag);
				if (format != null) {
					try {
						format.connect();
						format.format(mMessage);
						mresult.setText(this.getString(R.string.writetotag_formatTagSuccessful));
						return true;
					} catch (IOException e) {
						mresult.setText(this.getString(R.string.writetotag_formatTagFail));
						return false;
					}
				} else {
					mresult.setText(this.getString(R.string.writetotag_notSupportNDEF));
					return false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to write tag", e);
		}
		mresult.setText(this.getString(R.string.writetotag_writeInFail));
		return false;
	}

}
