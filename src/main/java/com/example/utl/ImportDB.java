/*
 * Copies a database file bundled in the app's assets into the app's database directory and records
 * that directory in the static DB_PATH. Constructing an instance updates DB_PATH; copyDatabase
 * then overwrites any existing file with that name.
 */
package com.example.utl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把 assets 里的数据库拷到应用的数据库目录。
 */
public class ImportDB {
	/**
	 * 应用的数据库目录：先是设备上的路径，每次新建 ImportDB 时取 Context 给的目录。DBControl 和
	 * LS_wordsFragment 在类加载时记下它，所以要在拷贝数据库之后才用到它们。
	 */
	public static String DB_PATH = "/data/data/com.example.xindongfang/databases";
	private final Context context;
	private final String name;

	public ImportDB(Context context, String name) {
		this.context = context;
		this.name = name;
		DB_PATH = context.getDatabasePath(name).getParent();
	}

	public void copyDatabase() {
		File dir = new File(DB_PATH);
		dir.mkdirs();
		try {
			InputStream in = context.getAssets().open(name);
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			byte[] buffer = new byte[8192];
			// Streams the asset in 8 KB chunks, so the database is never held whole in memory.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
