/*
 * Gives the app its SQLite store. open() copies a bundled database file from the app's assets into
 * the app's database folder when no file there can be opened, and then opens it read-write into
 * the static mDb. Read methods for photos, diary entries and week content query mDb directly.
 * Inserts, updates and deletes go through the nested helper, which gets its own connection from
 * SQLiteOpenHelper. open() must run before any read, because mDb is only assigned there and
 * DB_PATH keeps its initial value until then. close() shuts both mDb and the helper's connection.
 */
package com.weldalia.android.babicare.helpTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldalia.android.babicare.models.Diary;
import com.weldalia.android.babicare.models.Week;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnyDBAdapter{
 
	private DatabaseHelper mDbHelper;
	/**
	 * Folder that checkDataBase, copyDataBase, getDatabase and openDataBase all build their file
	 * path from; open() takes it from the context's database path.
	 */
	private static String DB_PATH = "/data/data/com.weldalia.babicare.android/databases/";
	/**
	 * Static, so one connection is shared by every adapter instance. A later open() replaces the
	 * reference, and close() on any adapter closes it for all of them.
	 */
	private static SQLiteDatabase mDb;
    private final Context adapterContext;

	private static final int DATABASE_VERSION = 1;
    private static final String TAG = "AnyDBAdapter";
    private static final String DATABASE_NAME = "WeekContentCoredataxtreme.db";
    private static final String TABLE_WEEKCONTENT="WEEKINFO";
    private static final String TABLE_DIARY = "DIARY";
    private static final String TABLE_PHOTO = "PHOTO";
    private static final String TABLE_WEEKCONTENTPOSTBIRTH = "WEEKINFOPOSTBIRTH";
    
    // JSON response tag name keys
    private static final String TAG_WEEK = "week";
    private static final String TAG_CONTENTS = "contents";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_TIP = "tip";
    private static final String TAG_LINK1 = "link1";
    private static final String TAG_LINK2 = "link2";
    private static final String TAG_LINK3 = "link3";
    private static final String TAG_ROLE = "role";
    
    
    // SQLite database key id
    private static final String KEY_ID ="_id";
    private static final String KEY_WEEK ="ZWEEK";
    private static final String KEY_CONTENT ="ZCONTENT";
    private static final String KEY_IMAGE = "ZIMAGE";
    private static final String KEY_IMAGE2 = "ZIMAGE2";
    private static final String KEY_LINK1 ="ZLINK1";
    private static final String KEY_LINK2 ="ZLINK2";
    private static final String KEY_LINK3 ="ZLINK3";
    private static final String KEY_ROLE ="ZROLE";
    private static final String KEY_TIP ="ZTIP"; 
    private static final String KEY_FILEPATH="ZFILEPATH";
    private static final String KEY_PHOTODATA="ZPHOTODATA";
    
    
    private static final String KEY_USERID="ZUSERID";
    
    /**
     * Read methods index cursors by this order: 0 _id, 1 content, 2 week, 3 image, 4 image2, 5 to
     * 7 links, 8 role, 9 tip.
     */
    private static final String WEEKCONTENTCOLUMNS[] = new String[]{KEY_ID, KEY_CONTENT,
        KEY_WEEK, KEY_IMAGE,KEY_IMAGE2,KEY_LINK1,KEY_LINK2,KEY_LINK3,KEY_ROLE,KEY_TIP};
    
    /**
     * Cursor indexes used by GetDiary: 0 _id, 1 week, 2 content, 3 user id.
     */
    private static final String DIARYCOLUMNS[] = new String[]{KEY_ID, KEY_WEEK,
    	        KEY_CONTENT,KEY_USERID};
    
    /**
     * Photo reads use index 2 for the file path and index 4 for the image bytes.
     */
    private static final String PHOTOCOLUMNS [] = new String[]{KEY_ID, KEY_WEEK,KEY_FILEPATH,KEY_USERID,KEY_PHOTODATA};
   

   /**
    * Constructor
     * @param context Context of app
    */
   public AnyDBAdapter(Context context) {
	   this.adapterContext = context;
    }

    /**
     * Open the database connection.
     * @return this adapter
     */
    public AnyDBAdapter open() throws SQLException {
       
    	
    	 // Must come before createDataBase, since checkDataBase and copyDataBase build their path
    	 // from DB_PATH. This is the folder SQLiteOpenHelper uses for DATABASE_NAME, so the
    	 // helper's getReadableDatabase and the copy touch the same file.
    	 DB_PATH = adapterContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
    	 mDbHelper = new DatabaseHelper(adapterContext);
    	     
        try {
            // Copies the bundled database from assets on first run; any IO failure becomes an
            // Error, which ordinary Exception handlers do not catch. One open at a time, so that
            // another thread never opens the file before the copy is done.
            synchronized (AnyDBAdapter.class) {
                mDbHelper.createDataBase();
            }
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        try {
            // Opened only after the copy, so mDb sees the bundled tables. An SQLException reaches
            // the caller unchanged.
            mDbHelper.openDataBase();
            Log.d("GOOD", "GOOD");
        } catch (SQLException sqle) {
            throw sqle;
        }
        return this;
    }
    
    public Cursor ExampleSelect(String myVariable) {
        String sql =
            "SELECT locale, ? FROM android_metadata";
        // The bound value comes back as a constant second column on every row, not as a column
        // name: passing "x" yields rows of (locale, "x").
        return mDb.rawQuery(sql, new String[] { myVariable });
    }
    
    /**
     * Returns the image bytes of the first row whose week and user match, or null when no row
     * matches. The week is bound as its decimal text, so 12 is compared as "12".
     */
    public byte[] GetPhoto(int week,String userId){
    	
    	byte[] photoResult=null;
    	
    	Cursor photoCursor = mDb.query(TABLE_PHOTO, PHOTOCOLUMNS, KEY_WEEK + "=?"+
          "AND " + KEY_USERID + "=?",
          new String[] { String.valueOf(week),String.valueOf(userId) }, null,
          null, null);
    	
    	try {
			//only the first photo result is used
			if (photoCursor != null && photoCursor.moveToFirst()) {
					Log.d("GET PHOTO", "PHOTO EXIST");
					//get photo data column content, which is at index 4
					photoResult = photoCursor.getBlob(4);
			}
			else{ 
				  Log.d("GET PHOTO", "PHOTO NOT EXIST");
				  photoResult=null;
			}
		} catch (Exception e) {
			// return whatever was read so far
		}finally{
			photoCursor.close();
		}
    	
    	return photoResult;
    }
    
    /**
     * Same lookup as GetPhoto, but returns the stored file path of the first match, or null when
     * no row matches.
     */
    public String GetPhotoPath(int week,String userId){
    	String photoPath=null;
       	
    	Cursor photoCursor = mDb.query(TABLE_PHOTO, PHOTOCOLUMNS, KEY_WEEK + "=?"+
          "AND " + KEY_USERID + "=?",
          new String[] { String.valueOf(week),String.valueOf(userId) }, null,
          null, null);
    	
    	try {
			//only the first photo result is used
			if (photoCursor != null && photoCursor.moveToFirst()) {
					Log.d("GET PHOTO", "PHOTO EXIST");
					//get photo path column, which is at index 2
					photoPath=photoCursor.getString(2);
			}
			else{ 
				  Log.d("GET PHOTO", "PHOTO NOT EXIST");
				  photoPath=null;
			}
		} catch (Exception e) {
			// return whatever was read so far
		}finally{
			photoCursor.close();
		}
    	
    	return photoPath;
    }
    
    /**
     * Returns the file path of each of the user's photos in cursor order, or an empty list when
     * the user has none. On any Throwable the cursor is closed before rethrowing; otherwise it is
     * closed after the loop.
     */
    public List<String> getAllPhotoPath(String userId){
     // Getting all photo paths of the user
     
    	List<String> contactList = new ArrayList<String>();
     // Select all photos of the user
     Cursor cursor = mDb.query(TABLE_PHOTO, PHOTOCOLUMNS ,KEY_USERID + "=?",
             new String[] { String.valueOf(userId) }, null,
             null, null);

     // looping through all rows and adding to list
     if (cursor != null) {
    	    try {
				if(cursor.moveToFirst()) {
					do {
						contactList.add(cursor.getString(2));
					} while (cursor.moveToNext());
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
     }
     cursor.close();
     return contactList;
     }
    
    
    /**
     * Same walk as getAllPhotoPath, but collects the image bytes of each row instead of the path.
     */
    public List<byte[]> getAllPhotos(String userId){
      // Getting all photo data of the user
      
     List<byte[]> containersList = new ArrayList<byte[]>();
     // Select all photos of the user
     Cursor cursor = mDb.query(TABLE_PHOTO, PHOTOCOLUMNS ,KEY_USERID + "=?",
             new String[] { String.valueOf(userId) }, null,
             null, null);

     // looping through all rows and adding to list
     if (cursor != null) {
    	    try {
				if(cursor.moveToFirst()) {
					do {
						containersList.add(cursor.getBlob(4));
					} while (cursor.moveToNext());
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
     }
     cursor.close();
     return containersList;
     }
    
    /**
     * Never returns null. Without a matching row, the result has content "" and its other fields
     * as a new Diary leaves them.
     */
    public Diary GetDiary(int week,String userId){
    	
    	Diary diaryResult = new Diary();
    	
    	Cursor diaryitem = mDb.query(TABLE_DIARY, DIARYCOLUMNS, KEY_WEEK + "=?"+
                "AND " + KEY_USERID + "=?",
                new String[] { String.valueOf(week),String.valueOf(userId) }, null,
                null, null);
      // checking if diary cursor is empty or not
    
    	 try {
    		 if (diaryitem != null && diaryitem.moveToFirst()) {
        		 Log.d("LOAD DIARY", "THERE'S DIARYWEEK"+week+" UserID: "+ userId);
        		 
        		 // Id and week are read as text and parsed, so a non-numeric value throws
        		 // NumberFormatException; the finally block still closes the cursor.
        		 diaryResult.set_id(Integer.parseInt(diaryitem.getString(0)));
        		 diaryResult.set_week(Integer.parseInt(diaryitem.getString(1)));
        		 diaryResult.set_content(diaryitem.getString(2));
        		 diaryResult.set_userId(diaryitem.getString(3));
                   Log.d("GET DAIRY",diaryResult.toString());
              }else{
           	   Log.d("LOAD DIARY", "NO DIARY");
           	   //if there's no diary at all , just return empty diary for the week user select
           	   diaryResult.set_content("");
              }
		} finally {
			diaryitem.close();
		}
            
    	return diaryResult;
    }
    
    /**
     * Always inserts a new row through the helper and does not look for an existing entry of that
     * week and user. Callers choose between this and UpdateDiary.
     */
    public void InsterDiary(Diary instance){
    	mDbHelper.AddDiary(instance);
    	
    }
    
    
    /**
     * Rewrites the rows matching the diary's week and user id; if no row matches, nothing is
     * stored. The helper returns a row count, which is dropped here.
     */
    public  void  UpdateDiary(Diary instance){
    	mDbHelper.updateDiary(instance);
    }
    
    /**
     * Inserts a photo row through the helper's own writable connection, which that helper method
     * closes afterwards.
     */
    public  void  AddPhoto(int week,byte[] image, String filePathString, String userID){
        mDbHelper.AddPhoto(week, image, filePathString, userID);
    }
    
    /**
     * Replaces the path and bytes of the rows for this week and user; if no row matches, nothing
     * changes.
     */
    public  void  EditPhoto(int week, byte[] image, String filePathString, String userID){
        mDbHelper.UpdatePhoto(week, image, filePathString, userID);
    }
    
    public  void  DeletePhoto(int week,String userID){
        mDbHelper.DeletePhoto(week, userID);
    }
    
    /**
     * Writes server week content into WEEKINFO rows matching each entry's week and the given role.
     * Rows are only updated, never inserted.
     */
    public void UpdateWeekInfos(JSONArray mJSONArray,String userRole){
    	mDbHelper.UpdateWeekContents(mJSONArray,userRole);
    }
    
    /**
     * Same as UpdateWeekInfos, but targets the post-birth table.
     */
    public void UpdatePostWeekInfos(JSONArray mJSONArray,String userRole){
    	mDbHelper.UpdatePostWeekContents(mJSONArray,userRole);
    }
    
    public Week GetWeekConent(int week,String role,String contentType){
    	Week instance = new Week();
         // Any contentType other than exactly "PREGNANCY" reads the post-birth table. A null
         // contentType throws NullPointerException here.
         if(contentType.equals("PREGNANCY")){
           Log.d("GET WEEKINFO", "PREGANANT");
           Cursor mCursor =
        	        mDb.query(TABLE_WEEKCONTENT, WEEKCONTENTCOLUMNS, KEY_WEEK + "=?"+
                         "AND " + KEY_ROLE + "=?",
                         new String[] { String.valueOf(week),  String.valueOf(role)}, null,
                         null, null);
             if (mCursor != null) {
            	 try {
					// Only the first matching row is used. Without a match, the returned Week
					// keeps the values a new Week has.
					if (mCursor.moveToFirst()) {
					             instance.set_id(Integer.parseInt(mCursor.getString(0)));
					             instance.set_content(mCursor.getString(1));
					             instance.set_week(Integer.parseInt(mCursor.getString(2)));
					             instance.set_image(mCursor.getString(3));
					             instance.set_image2(mCursor.getString(4));
					             instance.set_link1(mCursor.getString(5));
					             instance.set_link2(mCursor.getString(6));
					             instance.set_link3(mCursor.getString(7));
					             instance.set_role(mCursor.getString(8));
					             instance.set_tip(mCursor.getString(9));
					            
					             Log.d("get WeekContent("+week+")", instance.toString());
					        } 
				} catch (Throwable e) {
					mCursor.close();
					throw e;
				}
            	
             }
             mCursor.close();
        }else{
        	
        	
        	  Log.d("GET WEEKINFOPOSTBIRTH", "POST BIRTH WEEK :"+week+"CONTENT Type: "+contentType+"ROLE: "+role);
            	  
              Cursor mPostPregCursor =
       	        mDb.query(TABLE_WEEKCONTENTPOSTBIRTH, WEEKCONTENTCOLUMNS, KEY_WEEK + "=?"+
                         "AND " + KEY_ROLE + "=?",
                         new String[] { String.valueOf(week),  String.valueOf(role)}, null,
                         null, null);
               
              try {
					 // Same column mapping as the pregnancy branch, because both tables are read
					 // with WEEKCONTENTCOLUMNS.
					 if (mPostPregCursor!= null && mPostPregCursor.moveToFirst()) {
						    Log.d("CURSOR iS not  NULL", "not NULL"+mPostPregCursor.getCount());	
						             instance.set_id(Integer.parseInt(mPostPregCursor.getString(0)));
						             instance.set_content(mPostPregCursor.getString(1));
						             instance.set_week(Integer.parseInt(mPostPregCursor.getString(2)));
						             instance.set_image(mPostPregCursor.getString(3));
						             instance.set_image2(mPostPregCursor.getString(4));
						             instance.set_link1(mPostPregCursor.getString(5));
						             instance.set_link2(mPostPregCursor.getString(6));
						             instance.set_link3(mPostPregCursor.getString(7));
						             instance.set_role(mPostPregCursor.getString(8));
						             instance.set_tip(mPostPregCursor.getString(9));
						             Log.d("get WeekContent("+week+")", instance.toString());
						             mPostPregCursor.close();
				 } else{
					   Log.d("CURSOR iS NULL", "NULL");
				 }
				}finally {
					mPostPregCursor.close();
				}
              
        	
        }

         return instance;
         
      }

   /**
    * example to doing command execution.
    */
    public void ExampleCommand(String myVariable1, String myVariable2) {
        // UNION ALL yields two rows from the two bound values, so one statement inserts two locale
        // rows, one per argument.
        String sql =
            "INSERT INTO android_metadata (locale) SELECT ? " +
            "UNION ALL SELECT ?";
        mDb.execSQL(sql, new String[] { myVariable1, myVariable2 });
        Log.w(TAG, "EXAMPLE COMMAND");
    }

    /**
     * Closes the database.
     */
    public void close() {
        // Closes the helper, which also closes the shared static mDb.
        mDbHelper.close();
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
        Context helperContext;
    	
        DatabaseHelper(Context context) { 
            // Version 1 with an empty onCreate: the schema comes only from the copied asset file,
            // never from code.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            

            this.helperContext=context;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) { 

        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database!!!!!");
            // Delegates to the empty onCreate, so a version bump leaves the tables as they are.
            onCreate(db);
        }
        
        
        
        /**
         * Creates a empty database on the system and rewrites it with your own database.
        */
        public  void createDataBase() throws IOException {
        
            // A file that opens read-only counts as present, so the copy runs only when no file
            // exists or it cannot be opened.
            boolean dbExist = checkDataBase();
            
                if(dbExist){
                	Log.w(TAG, "database exist");
                	
                //do nothing - database already exist
                }else{
                	Log.w(TAG, "get database");
                //By calling this method and empty database will be created into the default system path
               // of your application so we are gonna be able to overwrite that database with our database.
               	this.getReadableDatabase();
                   
                    try {
                       
                        copyDataBase();
                        Log.w(TAG, "copy databse");
                 } catch (IOException e) {
                        // Copy failures surface as an Error rather than an IOException, so the
                        // IOException handler in open() never sees them.
                        throw new Error("Error copying database");
                 }
            }
        
        }
        
    public SQLiteDatabase getDatabase(){
        	
    	// Opens a separate read-only handle on each call, and the caller must close it. This
    	// relies on DB_PATH having been set by open().
    	SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH+DATABASE_NAME, null,  SQLiteDatabase.OPEN_READONLY);
    	
    	return database;
    	
        }
        
        
        //photo table
        public void AddPhoto(int week, byte[] image, String filePathString, String userID) {

            // Uses the helper's own connection rather than mDb, and closes it after the insert.
            // The next getWritableDatabase call reopens it.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_WEEK, week);
            values.put(KEY_USERID,userID);
            values.put(KEY_FILEPATH,filePathString);
            values.put(KEY_PHOTODATA,image);
            
            Log.d("DATABASE ADD DIARY:", values.toString());
            

            // Inserting Row
            db.insert(TABLE_PHOTO, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
        }
        
    public void UpdateWeekContents(JSONArray mJSONArray,String userRole){
        	
        	SQLiteDatabase db = this.getWritableDatabase();
        	
        	try {
 		 // Each array element updates the row with its week and the given role; link3 is always
 		 // cleared to "", and the role never comes from the JSON. For example, an element with
 		 // "week":"5" and role "mom" updates the row where ZWEEK is "5" and ZROLE is "mom". A
 		 // missing key throws JSONException and ends the loop: earlier elements stay written and
 		 // later ones are skipped.
 		 for(int i=0;i<mJSONArray.length();i++){
 			 JSONObject json=mJSONArray.getJSONObject(i);
 			 String contents=json.getString(TAG_CONTENTS);
 			 String image=json.getString(TAG_IMAGE);
 			 String tip=json.getString(TAG_TIP);
 			 
 			 String week=json.getString(TAG_WEEK);
 			 String link1=json.getString(TAG_LINK1);
 			 String link2=json.getString(TAG_LINK2);
 			 String link3=""; 
 			 
        	        ContentValues values = new ContentValues();
        	         values.put(KEY_CONTENT,contents);
        	         values.put(KEY_IMAGE,image);
     	             values.put(KEY_TIP, tip);
     	             values.put(KEY_LINK1,link1);
     	             values.put(KEY_LINK2,link2);
     	             values.put(KEY_LINK3,link3);
     	             
     	            db.update(TABLE_WEEKCONTENT, values, KEY_WEEK + "=?"+
                            "AND " + KEY_ROLE + "=?",
                            new String[] { String.valueOf(week),  String.valueOf(userRole)});
     	            Log.d("Update Pregnancy Content: \n", " week "+week+" WEEK INFO: "+json.toString());
 		   }
 		 }
          catch (JSONException e) {
 			e.printStackTrace();
 			}
        	
        	
        }

public void UpdatePostWeekContents(JSONArray mJSONArray,String userRole){


    SQLiteDatabase db = this.getWritableDatabase();
    
    try {
	 // Same per-element update as UpdateWeekContents, applied to the post-birth table, with the
	 // same stop on the first JSONException.
	 for(int i=0;i<mJSONArray.length();i++){
		 JSONObject json=mJSONArray.getJSONObject(i);
		 String contents=json.getString(TAG_CONTENTS);
		 String image=json.getString(TAG_IMAGE);
		 String week=json.getString(TAG_WEEK);
		 String tip=json.getString(TAG_TIP);
		 String link1=json.getString(TAG_LINK1);
		 String link2=json.getString(TAG_LINK2);
		 String link3="";
		  
	        ContentValues values = new ContentValues();
		         values.put(KEY_CONTENT,contents);
	             values.put(KEY_IMAGE,image);
	             values.put(KEY_TIP, tip);
	             values.put(KEY_LINK1,link1);
	             values.put(KEY_LINK2,link2);
	             values.put(KEY_LINK3,link3);
	             
	            db.update(TABLE_WEEKCONTENTPOSTBIRTH, values, KEY_WEEK + "=?"+
                        "AND " + KEY_ROLE + "=?",
                        new String[] { String.valueOf(week),  String.valueOf(userRole)});

 	            Log.e("Update Post Content: \n", " week "+week+" WEEK INFO: "+json.toString());
}
}
 catch (JSONException e) {
	e.printStackTrace();
}
 	
}


    public void UpdatePhoto(int week,byte[] image,String filePathString,String userID) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Week and user id are matched and written back with the same values, so in effect only
        // the path and image change. If no row matches, nothing is written.
        values.put(KEY_WEEK, week);
        values.put(KEY_USERID,userID);
        values.put(KEY_FILEPATH,filePathString);
        values.put(KEY_PHOTODATA,image);
        Log.d("DATABASE UPDATE PHOTO:", values.toString());
        // updating row	
        db.update(TABLE_PHOTO, values, KEY_WEEK + "=?"+
                "AND " + KEY_USERID + "=?",
                new String[] { String.valueOf(week),  String.valueOf(userID)});
        
        db.close(); // Closing database connection
    }
    
    /**
     * CRUD Operations of Photo
     * */
    
    // Deleting Photo
    public void DeletePhoto(int week,String userID) {
        // Removes every photo row for this week and user; with no match, it deletes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PHOTO, KEY_WEEK + "=?"+
                "AND " + KEY_USERID + "=?",
                new String[] { String.valueOf(week),  String.valueOf(userID)});
                db.close();
    }
    
    
    
  /**
     * CRUD Operations of Diary
     * */
    //adding new diary to CRUD table
    public  void  AddDiary(Diary instance){
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
        Log.d("DATABASE ADD DIARY:","WEEK:"+instance.get_week()+"CONTENT "+instance.get_content());
       
        // Only week, content and user id are set, so the row id is left for the database to
        // assign.
        values.put(KEY_WEEK, instance.get_week());
        values.put(KEY_CONTENT,instance.get_content());
        values.put(KEY_USERID,instance.get_userId());
       
        // Inserting Row
        db.insert(TABLE_DIARY, null, values);
        Log.d("ADD DIARY", "values :"+values.toString());
        db.close(); // Closing database connection
    }
    
    
    /**
     * Returns the number of rows changed. 0 means there is no diary for that week and user.
     */
    public int updateDiary(Diary instance){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
     	
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT,instance.get_content());
        values.put(KEY_USERID,instance.get_userId());
        values.put(KEY_WEEK,instance.get_week());
        Log.d("DATABASE UPDATE DIARY:", instance.toString());
        // updating row
        return db.update(TABLE_DIARY, values, KEY_WEEK + "=?"+
                "AND " + KEY_USERID + "=?",
                new String[] { String.valueOf(instance.get_week()),  String.valueOf(instance.get_userId())});
        }
    
    private boolean checkDataBase(){
    	  SQLiteDatabase checkDB = null;
        	try{
        		
        	// An SQLiteException from a missing or unreadable file is swallowed, which leaves
        	// checkDB null and makes the result false.
        	checkDB = SQLiteDatabase.openDatabase(DB_PATH+DATABASE_NAME, null,  SQLiteDatabase.OPEN_READONLY);
    		
        	}catch(SQLiteException e){
    		//do nothing - database does not exist
    		
    	}
    	
    	if(checkDB != null){
    		
    		checkDB.close();
    		
    	}
    	
    	return checkDB != null ? true : false;
        }
   
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
  private void copyDataBase() throws IOException{
    	
    	//Open your local db as the input stream
    	InputStream myInput = helperContext.getAssets().open(DATABASE_NAME);
    	
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DATABASE_NAME;

    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
    	// bytes just read, so the last partial buffer adds nothing extra.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	
        }


    
    public void openDataBase() throws SQLException {
    	

    	   // Assigns the shared static mDb read-write. The path must already hold the copied file,
    	   // or the open fails with an SQLiteException.
    	   mDb = SQLiteDatabase.openDatabase(DB_PATH+DATABASE_NAME, null,  SQLiteDatabase.OPEN_READWRITE);
    	   
        }
            
	   @Override
	public synchronized void close() {
	     
	    // Closes the shared mDb first, then lets SQLiteOpenHelper close the connection it handed
	    // out to the write methods.
	    if(mDb != null)
	    	
	    	mDb.close();
	       
	    super.close();
	   
        }
   
  }
}
