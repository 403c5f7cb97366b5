/*
 * Static helpers shared across the app: a string store in one private SharedPreferences file,
 * network checks, blocking HTTP GET, POST and download calls, file and bitmap saving, sound
 * playback, and parsing of sentence strings and dictionary JSON. Network calls run on the calling
 * thread, so Android requires them to be made off the main thread. Depending on the method, a
 * failure shows up as an empty string, an IOException or a RuntimeException.
 */
package com.example.utl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.example.model.Word;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具：维护数据（maintain data，按键保存的字符串）、网络、文件、声音和格式处理。
 */
public class CommonUtl {
	private static final String MAINTAIN_DATA = "maintain_data";

	/** 取维护数据，从未保存过的键返回 "-1"。 */
	public static String getMaintainData(Context context, String key) {
		// Values come back exactly as stored, so numbers are kept as strings and parsed by
		// callers.
		return context.getSharedPreferences(MAINTAIN_DATA, Context.MODE_PRIVATE).getString(key, "-1");
	}

	public static void setMaintainData(Context context, String key, String value) {
		// commit() writes to disk before returning, unlike apply().
		context.getSharedPreferences(MAINTAIN_DATA, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 只有这个键还没有保存过时才保存。 */
	public static void setEmptyMaintainData(Context context, String key, String value) {
		if (maintainDataIsEmpty(context, key)) {
			setMaintainData(context, key, value);
		}
	}

	public static boolean maintainDataIsEmpty(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(MAINTAIN_DATA, Context.MODE_PRIVATE);
		// Tests presence, not value: a key saved as "-1" still counts as set, so
		// setEmptyMaintainData will not overwrite it.
		return !preferences.contains(key);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A connection over mobile data reports another type, so this returns false even though
		// the device is online.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 网络不可用时提示去设置网络。 */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings; the cancel button only closes the
						// dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** GET 请求的文本，失败时返回 ""。 */
	public static String urlGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect may wait up to 5 s and each read up to 10 s. A timeout or an error
			// status raises IOException, which yields "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(readAll(conn.getInputStream()), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** POST 数据，返回应答的文本。 */
	public static String postData(String url, String body, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// The same charset encodes the body and decodes the reply. Unlike urlGet, I/O errors reach
		// the caller.
		conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes(charset));
		out.close();
		return new String(readAll(conn.getInputStream()), charset);
	}

	/** 漂流瓶服务的地址。 */
	public static String getUrl(String shortPath) {
		return "http://driftbottle.example/index.php/Index/" + shortPath;
	}

	public static String hashMapToJson(HashMap<String, String> data) {
		// Each map entry becomes a string field of one flat JSON object.
		return new JSONObject(data).toString();
	}

	/** 服务返回的是否是一个 JSON 对象。 */
	public static boolean isValidResult(String result) {
		try {
			// Any parse failure counts as invalid, so a JSON array also returns false.
			new JSONObject(result);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 下载文件到 folder/name，下载失败时抛出 RuntimeException。 */
	public static void downLoadFile(String url, String folder, String name) {
		File dir = new File(folder);
		// The result of mkdirs is ignored. If the folder still does not exist, opening the stream
		// fails and control lands in the catch.
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			byte[] data = getImage(url);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// Removes a partly written file so a failed download leaves nothing behind, then
			// rethrows the error unchecked.
			file.delete();
			throw new RuntimeException(e);
		}
	}

	/** 取网络上的图片（或其它文件）的内容。 */
	public static byte[] getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// Reads may take up to 20 s here, twice the limit in urlGet.
		conn.setReadTimeout(20000);
		return readAll(conn.getInputStream());
	}

	/** 图片存到外部存储的 beidanci 目录。 */
	public static void saveFile(Bitmap bitmap, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "beidanci");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// The image is saved as JPEG at quality 90, whatever extension the name has.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	public static void playSound(String path) throws IOException {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		// The player releases itself when playback finishes. If setDataSource or prepare throws,
		// the caller gets the IOException.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * 例句库里例句以 # 分开，每句的英文和译文以 | 分开；变成每句一行、译文在下一行。
	 */
	public static String divSentences(String sentences) {
		StringBuilder result = new StringBuilder();
		// For example, "A|a#B|b" yields "A\na\nB\nb\n"; blank pieces, such as one after a trailing
		// #, are skipped.
		for (String sentence : sentences.split("#")) {
			if (sentence.trim().length() == 0) {
				continue;
			}
			result.append(sentence.trim().replace("|", "\n")).append("\n");
		}
		return result.toString();
	}

	public static String getDate(long time) {
		// Uses the device's default time zone and locale, with minute precision.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 网络词典的 JSON 应答变成单词：没有释义时 chs 为 null。 */
	public static Word analisyWordJson(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		Word word = new Word();
		// optString with a null fallback leaves eng null when the reply has no query field.
		word.setEng(jo.optString("query", null));
		JSONObject basic = jo.optJSONObject("basic");
		if (basic != null) {
			// A basic block without an explains array throws JSONException to the caller.
			JSONArray explains = basic.getJSONArray("explains");
			StringBuilder chs = new StringBuilder();
			for (int i = 0; i < explains.length(); i++) {
				// Entries are joined by newlines with none in front: "a" and "b" give "a\nb".
				chs.append(i == 0 ? "" : "\n").append(explains.getString(i));
			}
			word.setChs(chs.toString());
			word.setUs_phonetic(basic.optString("us-phonetic", null));
			word.setUk_phonetic(basic.optString("uk-phonetic", null));
		}
		return word;
	}

	/** 漂流瓶的内容只能是英文：字母、空格和标点。 */
	public static boolean checkWord(String text) {
		// At least one character is needed, so empty text fails. Digits and non-ASCII letters such
		// as Chinese also fail, because \p{Punct} covers only ASCII punctuation.
		return text.matches("[A-Za-z\\s\\p{Punct}]+");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns -1, then closes the input stream.
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
