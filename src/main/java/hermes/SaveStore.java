package hermes;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** declare a Settings object class **/

class SaveStore{

	private static final int ID_ZERO = 0;
	static final int VIBRATION = 1;
	public static final int LEVEL = 3;
	public static final int LIVES = 4;
	public static final int SAVED_GAME = 5;

	public static final int ID_SIX = 6; 
	public static final int SCORE = 7;
	public static final int EXTRA_LIFE_LEFT = 8; 
	public static final int ID_NINE = 9;
	
	/** some default records **/
	private static final byte[] DEFAULT_RECORDS = {
		0,1,2,3,4,5,6,
		7,8,9,10,11,12};
		
	/** some default flags **/
	private static final byte[] FLAG_BYTES = {84,70};
  
	/** record store **/ 
	private static RecordStore store =  null;
	
	/** default constructor **/
	public SaveStore() {
	}
	/** 
	 * open the record store and add any missing default records.
	 * note that make sure to call this before any other methods
	 */
	private static void ensureRecords() throws RecordStoreException {

		if (store == null) {
			store = RecordStore.openRecordStore("Settings", true);
		}
		/* initialize vibrate and sound flags **/
		if (store.getNumRecords() == 0) {
			// On an empty store record ids start at 1 and rise by one per add, so these calls
			// create records 1 to 9 in order. Each later block only tops up a store that stops
			// short of its size.
			store.addRecord(FLAG_BYTES,0,1);
			store.addRecord(FLAG_BYTES,0,1);
			}
			if (store.getNumRecords() < 5) {
				store.addRecord(DEFAULT_RECORDS,3,1);
				store.addRecord(DEFAULT_RECORDS,2,1);
				store.addRecord(FLAG_BYTES,1,1);
			}
			if (store.getNumRecords() < 7) {
				store.addRecord(DEFAULT_RECORDS,0,1);
				store.addRecord(DEFAULT_RECORDS,0,1);	
			}			
			if (store.getNumRecords() < 9) {
				store.addRecord(FLAG_BYTES,0,1);
				store.addRecord(FLAG_BYTES,0,1);
			}
		}
  /** 
   * close record store
   * note that make sure to call this after any other methods
   */
	private static void closeStore() throws RecordStoreException {

		if (store != null) {
			store.closeRecordStore();
			// Clearing the field makes the next ensureRecords reopen the store.
			store = null;
		}
	  }

	/**
	 * get some flag
	 * @param id of record
	 * @returning flag value if no exceptions, else return false
	 */
	static boolean getFlag(int id) {

		try {
			// Any exception, including an invalid id, reads as false.
			return readFlag(id);
		}catch (Exception e) {
			return false;
		}
	}

	/**
	 * set some flag, ignoring any exceptions
	 * @param id of record
	 * @param boolean value to set
	 */
	static void setFlag(int id, boolean value) {
		try {
			writeFlag(id, value);
		}catch (Exception e) {
		}
	}
	/**
	 * set some values, ignoring any exceptions
	 * @param three ints to store
	 * @param boolean value to set
	 */
	static void saveValues(int level, int lives, int score, boolean extraLifeLeft) {
		try {
			// Record 5 is set true before the values are stored. Each
			// write opens and closes the store, so a failure midway keeps the earlier writes.
			setFlag(SAVED_GAME, true);
			writeRecord(LEVEL, toBytes(level));
			writeRecord(LIVES, toBytes(lives));
			writeRecord(SCORE, toBytes(score));
			setFlag(EXTRA_LIFE_LEFT, extraLifeLeft);
		}catch (Exception e) {
		}
	}
			
	/**
	 * read some values
	 * @returning array of 3 ints
	 */
	static int[] readValues() {
		// Entries read before an exception keep their values, and the rest stay 0.
		int[] temp = new int[3];
		try {
			temp[0] = toInt(readRecord(LEVEL));
			temp[1] = toInt(readRecord(LIVES));
			temp[2] = toInt(readRecord(SCORE));
		}catch (Exception e) {
		}
		return temp;
	}
		
	/** 
	 * set flag for some record in record store.
	 * @param id of record to set
	 * @param boolean value to set record to
	 * @throws RecordStoreException is there is a problem with the record store
	 */
	private static void writeFlag(int id, boolean value)
                          throws RecordStoreException {

		ensureRecords();

			// Flag records are 1, 2, 5, 8 and 9, and value records are 3, 4, 6 and 7. Any other id
			// throws IllegalArgumentException.
			if (id == VIBRATION || id == SAVED_GAME || id == ID_NINE || id == EXTRA_LIFE_LEFT || id == 2) {
						if (value) {
							// A flag is one byte. The first FLAG_BYTES byte means true and the
							// second means false. readFlag reads anything else as false.
							store.setRecord(id, FLAG_BYTES, 0, 1);
						}else {
							store.setRecord(id, FLAG_BYTES, 1, 1);
						}
			}else {
				throw new IllegalArgumentException("Settings.set - invalid id: " + id);
			}
		closeStore();
  	}
	private static void writeRecord(int id, byte[] record)
                          throws RecordStoreException {

		ensureRecords();

			if (id == LEVEL || id == LIVES || id == ID_SIX || id == SCORE) {
						store.setRecord(id, record, 0, record.length);
			}else {
				throw new IllegalArgumentException("Settings.set - invalid id: " + id);
			}
		closeStore();
  	}

	/** get number of records in store **/
	public static int getRecordCount() throws RecordStoreException {
		int length = 0;
			// This opens without ensureRecords, so it reports the raw count with no defaults
			// added. A missing store is created empty.
			if (store == null) {
				store = RecordStore.openRecordStore("Settings", true);
			}
			length = store.getNumRecords();
		closeStore();
		return length;
	} 
	/**
	 * get flag for record
	 * @param id of record to get
	 * @returning boolean value
	 * @throws RecordStoreException if there is a problem with the recordstore
  	 */
	public static boolean readFlag(int id) throws RecordStoreException {

		ensureRecords();
		boolean flag = false;
			if (id == VIBRATION || id == SAVED_GAME || id == ID_NINE || id == EXTRA_LIFE_LEFT || id == 2) {
				byte data[] = store.getRecord(id);
    				if (data != null && data.length == 1) {
    					flag = (data[0] == FLAG_BYTES[0]);
    				}
			} else {
				closeStore();
				throw new IllegalArgumentException("Settings.get - invalid id: " + id);
			}	
		closeStore();
		return flag;
	}
	/**
	* get the data of a record, or a default value if the record is empty
	*/
	public static byte[] readRecord(int id) throws RecordStoreException {
		byte sample[] = {'1','2','3'};
		ensureRecords();
		byte t_record[] = null;
			if (id == LEVEL || id == LIVES || id == ID_SIX || id == SCORE) {
				t_record = store.getRecord(id);
				// getRecord gives null for a record with no data. Either case returns the sample
				// bytes, which toInt reads as 123.
				if (t_record == null || t_record.length < 1) {
					t_record = sample;
				}
			} else {
				closeStore();
				throw new IllegalArgumentException("Settings.get - invalid id: " + id);
			}	
		closeStore();
		return t_record;
	}  
	/**
	* methods to convert from byte and vice-versa
	*/
	private static byte[] toBytes(int toConvert) {
        // Values are stored as decimal text, so -42 becomes the bytes of "-42". toInt throws
        // NumberFormatException on non-digit content.
        return Integer.toString(toConvert).getBytes();
    	}
	private static int toInt(byte[] toConvert) {
		return Integer.parseInt(new String(toConvert));
	}
}
/** end class SaveStore **/
