/*
 * Caches products per country in a local SQLite table. Each product is stored as Gson JSON, plus
 * one 0/1 column for each type name from TypeHelper and each style name from StyleHelper. open()
 * must run before any insert, delete or query, because db is only assigned there.
 * insertProductsBulk writes a whole batch in one transaction, while getProductsByCountry filters
 * rows by the saved types and selected styles, then drops products without a usable image. The
 * insert binds and the table columns both follow the same order, types then styles, so that order
 * must stay the same in both places.
 */
package ee.zenleno.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.Gson;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.model.Product;
import ee.zenleno.model.ProductImage;
import ee.zenleno.model.Style;
import ee.zenleno.util.StyleHelper;
import ee.zenleno.util.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductsData {
	private final DatabaseHelper databaseHelper;
	private SQLiteDatabase db;
	private Gson gson = new Gson();

	private static final String TAG = ProductsData.class.getSimpleName();

	private static final String TABLE_PRODUCTS = "products";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_COUNTRY = "country";
	private static final String COLUMN_PRODUCT = "product";

	/**
	 * These lists are read once per instance, and the inner DatabaseHelper uses them too, so the
	 * schema built in onCreate matches the lists present when the table was created.
	 */
	private List<String> types = TypeHelper.getAllTypes();
	private List<String> styles = StyleHelper.getAllStyles();

	public ProductsData(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		db = databaseHelper.getWritableDatabase();
	}

	public void close() {
		databaseHelper.close();
	}

	public void insertProductsBulk(ArrayList<Product> products, String country) {
		// NULL lets AUTOINCREMENT assign the id. The two fixed placeholders are country and
		// product JSON, and one more follows per property column, all relying on the table's
		// column order.
		String insertCommand = "INSERT INTO " + TABLE_PRODUCTS + " VALUES (NULL,?,?" + getQuestionMarks() + ");";
		SQLiteStatement statement = db.compileStatement(insertCommand);
		db.beginTransaction();
		try {
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				statement.clearBindings();
				statement.bindString(1, country);
				statement.bindString(2, gson.toJson(product));

				// Bind one boolean column per type and style, set when the
				// product lists that property
				int bindCounter = 2;
				ArrayList<String> productProperties = product.productProperties;

				// Check every Type, if the product has it set the bind accordingly
				for (String type : types) {
					// Starts from 2, so the first type binds to index 3, right after country and
					// product.
					bindCounter++;
					if (productProperties != null && productProperties.contains(type)) {
						statement.bindLong(bindCounter, 1);
					} else {
						statement.bindLong(bindCounter, 0);
					}
				}

				// Check every Style, if the product has it set the bind
				// accordingly
				for (String style : styles) {
					bindCounter++;
					if (productProperties != null && productProperties.contains(style)) {
						statement.bindLong(bindCounter, 1);
					} else {
						statement.bindLong(bindCounter, 0);
					}
				}
				statement.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			// Ends the transaction, rolled back when a row failed, and frees the statement.
			db.endTransaction();
			statement.close();
		}
	}

	private String getQuestionMarks() {
		String columnValue = ",?";
		int columnCount = types.size() + styles.size();
		// With 3 types and 2 styles, columnCount is 5, so five NUL chars each become ",?", giving
		// ",?,?,?,?,?". With no columns the result is empty.
		return new String(new char[columnCount]).replace("\0", columnValue);
	}

	public void deleteProductsByCountry(String country) {
		db.delete(TABLE_PRODUCTS, COLUMN_COUNTRY + "=?", new String[] { country });
	}

	public List<Product> getProductsByCountry(String country) {
		List<Product> products = new ArrayList<Product>();

		String type1 = MainApp.getInstance().getString(Key.TYPE1, "");
		String type2 = MainApp.getInstance().getString(Key.TYPE2, "");
		String type3 = MainApp.getInstance().getString(Key.TYPE3, "");

		ArrayList<Style> selectedStyles = StyleHelper.getStyleList();

		// Property names are joined into the SQL as column names, and only country is bound. For
		// example, type1 "a" plus a selected style "b" gives "country=? AND a=1 AND b=1".
		String where = COLUMN_COUNTRY + "=?";

		where += andBoolean(type1);
		where += andBoolean(type2);
		where += andBoolean(type3);

		for (Style style : selectedStyles) {
			if (style.selected) {
				where += andBoolean(style.style);
			}
		}

		Cursor c = db.query(TABLE_PRODUCTS, new String[] { COLUMN_ID, COLUMN_PRODUCT },
				where, new String[] { country }, null, null, null);

		if (c != null) {
			boolean shouldAdd = false;
			for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
				Product product = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_PRODUCT)), Product.class);

				// Only keep products that have at least one image with
				// both a url and a color
				shouldAdd = false;
				// The image check runs after the query, so rows that match the SQL can still be
				// left out of the result.
				if (product.images != null && product.images.size() != 0) {
					for (ProductImage image : product.images) {
						if (!TextUtils.isEmpty(image.url) && !TextUtils.isEmpty(image.color)) {
							shouldAdd = true;
							break;
						}
					}
				}
				if (shouldAdd) {
					products.add(product);
				}
			}
			c.close();
		}

		return products;
	}

	public int getProductsCountByCountry(String country) {
		// Runs the full query, JSON parsing and image filter, so the count matches
		// getProductsByCountry.
		return getProductsByCountry(country).size();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "products.db";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
		 */
		private static final int DB_VERSION = 2;

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String createCommand = "CREATE TABLE " + TABLE_PRODUCTS + " (" + COLUMN_ID +
					" INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_COUNTRY + " TEXT not null," + COLUMN_PRODUCT
					+ " TEXT not null,";

			for (String type : types) {
				createCommand += addBoolean(type);
			}
			for (String style : styles) {
				createCommand += addBoolean(style);
			}

			// Strips the comma left by the last addBoolean. If there are no types or styles, it
			// strips the comma after the product column instead.
			createCommand = createCommand.replaceAll(",$", "");

			createCommand += ");";
			db.execSQL(createCommand);

		}

		private String addBoolean(String booleanName) {
			return booleanName + " NUMERIC not null,";
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards all cached rows and rebuilds the table from the current lists, so
			// the data has to be inserted again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
			onCreate(db);
		}
	}

	private String andBoolean(String boolString) {
		// Empty or null names add no condition, so unset type settings don't narrow the query.
		return !TextUtils.isEmpty(boolString) ? " AND " + boolString + "=1" : "";
	}
}
