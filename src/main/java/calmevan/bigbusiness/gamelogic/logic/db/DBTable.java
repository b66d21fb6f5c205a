/*
 * Base class for table wrappers. It holds the shared SQLiteDatabase handle and a CryptoCodec that
 * subclasses or their owner set. dump renders a whole table as aligned text: a titled dashed rule,
 * a header of column names, one line per row read through a CryptoCursor that wraps the table's
 * codec, and a closing rule.
 */
package calmevan.bigbusiness.gamelogic.logic.db;

import android.database.sqlite.SQLiteDatabase;

import calmevan.bigbusiness.gamelogic.crypto.CryptoCodec;
import calmevan.bigbusiness.gamelogic.logic.db.cryptoDb.CryptoCursor;

/**
 * Абстрактный класс работы с таблицей
 */
public abstract class DBTable implements IDBTable {
		
	/**
	 * Экземпляр базы данных
	 */
	protected SQLiteDatabase db = null;
	
	/**
	 * Объект шифровки
	 */
	protected CryptoCodec crypt = null;

	/* (non-Javadoc)
	 * @see calmevan.bigbusiness.gamelogic.logic.db.IDBTable#dump()
	 */
	@Override
	public String dump() {
		StringBuilder result = new StringBuilder();
		StringBuilder sql = new StringBuilder();
		int i;
		
		sql.append("SELECT * FROM ").append(this.getTableName()).append(";");
		// Reads every row of getTableName(), so db must be set before calling.
		CryptoCursor cur = new CryptoCursor(this.db.rawQuery(sql.toString(), null), this.getCrypt());
		StringBuilder sb = new StringBuilder();
		
		/*
		 * формируем шапочку таблицы
		 */
		int[] length = new int[cur.getColumnCount()];
		// Each column's width is the length of its name. Values are padded to that width but not
		// cut, so a longer value pushes the later columns to the right.
		for (i = 0; i < cur.getColumnCount(); i++) {
			if (i != 0) sb.append(" | ");
			sb.append(cur.getColumnName(i));
			length[i] = cur.getColumnName(i).length();
		}
		CharSequence line = sb.toString();
		sb = new StringBuilder();
		for (i = 0; i < 78; i++) {
			sb.append("-");
		}
		CharSequence edge = sb.toString();
		// Inserts the 13-character label at offset 32 of the 78 dashes, then cuts back to 78
		// characters: 32 dashes, the label, then 33 dashes.
		sb.insert(32, " SQLITE DUMP ");
		CharSequence title = sb.substring(0, 78);
		result.append("\n").append(title);
		result.append("\n").append(line);
		
		/*
		 * заполняем значеннями таблицу
		 */
		if (cur.moveToFirst()) {
			do {
				sb = new StringBuilder();				
				for (i = 0; i < cur.getColumnCount(); i++) {
					if (i != 0) sb.append(" | ");
					String value = null;
					try {
						value = cur.getString(i, true);
					} catch (Exception e) {
						
					}					
					// A null value, or a read that threw, is shown as *. For example, under the
					// header id, the value 7 prints as 7 plus one space.
					if (value == null) value = "*";
					sb.append(value);
					if (value.length() < length[i]) {
						for (int j = 0; j < (length[i] - value.length()); j++) {
							sb.append(" ");
						}
					} 
				}
				result.append("\n").append(sb.toString());
				
				/*
				 * Концовка таблицы
				 */
				if (cur.isLast()) {
					// On the last row, the closing rule is added and the cursor is closed. An
					// empty table gets both in the else branch.
					result.append("\n").append(edge);
					cur.close();
					break;
				}
				cur.moveToNext();
			} while (true);
		} else {
			result.append("\n").append(edge);
			cur.close();
		}
		
		return result.toString();
	}

	/**
	 * @return the crypt
	 */
	@Override
	public CryptoCodec getCrypt() {
		return crypt;
	}

	/**
	 * @param crypt the crypt to set
	 */
	@Override
	public void setCrypt(CryptoCodec crypt) {
		this.crypt = crypt;
	}

}
