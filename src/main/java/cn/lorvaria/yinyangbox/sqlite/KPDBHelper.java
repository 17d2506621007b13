/*
 * Provides the bundled hero database. createDataBase copies heros.db from assets into the database
 * path, and the helper then opens that existing file. onCreate and onUpgrade are empty because the
 * schema and rows come with the copied file.
 */
package cn.lorvaria.yinyangbox.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 式神资料库：assets 里附带的 heros.db，首次使用时复制到应用的数据库目录后打开（只读使用）。
 */
public class KPDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "heros.db";
	private static KPDBHelper instance;
	private final Context context;

	private KPDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static void init(Context context) {
		instance = new KPDBHelper(context.getApplicationContext());
	}

	public static KPDBHelper getInstance() {
		return instance;
	}

	/** 数据库文件不存在时从 assets 复制（先写临时文件，完整后再改名） */
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// Returns at once when the file exists, so the copy runs once unless the file is removed.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(tmp)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		// If the rename fails, the temporary copy stays and the call throws, so the exists check
		// above only ever finds a fully written file.
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot create " + file);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
