package calmevan.bigbusiness.gamelogic.logic.db;

import calmevan.bigbusiness.gamelogic.crypto.CryptoCodec;

/**
 * Общий интерфейс работы с БД-таблицей в зашифрованном режиме
 * 
 */
public interface IDBTable
{
	// Возвращает имя таблицы
	public String getTableName();
	// Сбрасывает в строку значения таблицы
	public String dump();
	/**
	 * The codec passed to CryptoCursor and CryptoContentValues to read and write the table's
	 * values.
	 */
	public CryptoCodec getCrypt();
	public void setCrypt(CryptoCodec l_crypt);
}
