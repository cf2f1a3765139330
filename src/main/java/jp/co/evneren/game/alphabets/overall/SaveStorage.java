/*
 * Stores a user id, a play-order history, a user name and a locally generated id as small text
 * files on external storage, and reads them back. Every public method first calls isStorageReady,
 * which checks that the media is mounted writable and recomputes the shared static dataDir. The
 * file accesses that follow rely on that value, so this call must come first. All but
 * loadOrCreateId show a toast when storage is unavailable. Failures are reported through the
 * return value rather than by throwing. saveHistory and reorderByHistory share hist.dat: saving
 * writes the order that reordering produced, and reading reorders a list by it.
 */
package jp.co.evneren.game.alphabets.overall;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import jp.co.evneren.game.alphabets.R;

/**
 * 端末内に記録する保存データを管理するクラス
 * 
 * 記録するデータ
 * 　・ユーザのユニークID (id.dat)
 * 　・プレイ全体の履歴(hist.dat)
 * 　・ユーザ名 (uname.dat)
 * 　・ローカルID (lid.dat)
 */
public class SaveStorage {
 /**
  * Set by prepareDataDirectory and used by every file method. It is rewritten on each successful
  * mount check, so it is only valid after isStorageReady returns true.
  */
 private static File dataDir;

 private static boolean isExternalStorageMounted() {
  boolean mExternalStorageAvailable;
  String state = Environment.getExternalStorageState();

  // Only MEDIA_MOUNTED counts as available. A read-only mount is treated like no media because the
  // methods here also write.
  if (state.equals(Environment.MEDIA_MOUNTED)) {
   // We can read and write the media
   mExternalStorageAvailable = true;
  } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
   // We can only read the media
   mExternalStorageAvailable = false;
  } else {
   // Something else is wrong. It may be one of many other states, but all we
   // need
   //  to know is we can neither read nor write
   mExternalStorageAvailable = false;
  }
  
  return mExternalStorageAvailable;
 }
 
 /**　ストレージ準備可否
  * 外部ストレージ（ＳＤカード）の準備ができているか
  * @return true → 外部ストレージの準備ができている / false → 外部ストレージの準備ができていない
  */
 public static boolean isStorageReady(final Context context){
  // Returns false without touching dataDir, leaving any earlier value in place.
  if(! isExternalStorageMounted())
   return false;
  
  // 　データ保存先ディレクトリ準備
  return prepareDataDirectory(context);
 }
 
 // 　データ保存先ディレクトリを準備する
 private static boolean prepareDataDirectory(final Context context) {
  boolean isReady = false;

  dataDir = Environment.getExternalStorageDirectory();
  // The path is built in two steps, ending in external storage
  // /Android/data/jp.co.evneren.game/ksg/.
  dataDir = new File(dataDir.getPath() + "/Android/data/" + "jp.co.evneren.game");

  // ディレクトリが存在しないときは、ディレクトリを作成する
  try {
   // The mkdirs result is not checked; only a SecurityException makes this method report false.
   if (!dataDir.isDirectory())
    dataDir.mkdirs();
  } catch (SecurityException e) {
   return isReady;
  }
  
  dataDir = new File(dataDir.getPath() + "/ksg/");

  // ディレクトリが存在しないときは、ディレクトリを作成する
  try {
   if (!dataDir.isDirectory())
    dataDir.mkdirs();

   isReady = true;
  } catch (SecurityException e) {
   // do noting
  }

  return isReady;
 }
 
 /**　保管ディレクトリ案内
  *　保管ディレクトリの存在案内をＴｏａｓｔで出力する
  */
 private static void showNoStorageToast(final Context context) {
  // The toast is created with empty text and filled in below. The message is the app name in
  // brackets, a newline, then the sd_no_mounted resource text.
  Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
  toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
  String str = "";

  str = "[ " + context.getResources().getString(R.string.app_name) + " ]" + "\n";

  // 保管ディレクトリ無 表示
  str += context.getResources().getString(R.string.sd_no_mounted);
  toast.setText(str);

  toast.show();
 }
 
// -----------------------------------------------------------------------------------
//										★ユーザIDの記録読み込み
// -----------------------------------------------------------------------------------
 
 /**　ユーザID記録
  * 　ユーザIDの記録をする
  * @param id ユーザID
  * @return true → 記録を正常に実施できた / false → 記録に失敗
  */
 public static boolean saveId(final Context context , int id){
  
  boolean isSuccess = false;
  
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return isSuccess;
  }

  // Each save replaces id.dat entirely with the id as decimal text, because FileOutputStream
  // truncates earlier content.
  File idFile = new File(dataDir, "id.dat");
  FileOutputStream fos = null;
  BufferedWriter bw;
  try {
   fos = new FileOutputStream(idFile);
   bw = new BufferedWriter(new OutputStreamWriter(fos));
   bw.write(String.valueOf(id));
   bw.flush();
  } catch (FileNotFoundException e) {
   // Opening failed, so there is no stream to close.
   return isSuccess;
  } catch (IOException e) {
   // Writing failed after opening, so the underlying stream is released before reporting failure.
   close(fos);
   return isSuccess;
  }

  try {
   // Closing the writer also closes fos. A failure here still counts as success because the data
   // was already flushed.
   bw.close();
  } catch (IOException e) {
   // do nothing
  }
  
  isSuccess = true;
  
  return isSuccess;
 }
 
 /**　ユーザID読み込み
  * 　ユーザIDを読み込み
  * @return -1 → 読み込み失敗 / それ以外 → ユーザＩＤ。
  */
 public static int loadId(final Context context){
  int id = -1;
  
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return id;
  }

  File idFile = new File(dataDir, "id.dat");
  FileInputStream fis = null;
  BufferedReader br = null;

  // 保存済みのとき
  if (0 < idFile.length()) {
   
   // length() is 0 for a missing or empty file, so this runs only when something was saved. A
   // non-numeric first line leaves id at -1.
   try {
    fis = new FileInputStream(idFile);
    br = new BufferedReader(new InputStreamReader(fis));
    String lastId = br.readLine();
    id = Integer.parseInt(lastId);
    
    try {
     br.close();
    } catch (IOException e) {
     // do nothing
    }
    
    fis.close();
   } catch (NumberFormatException e) {
    close(fis);
   } catch (IOException e) {
    close(fis);
   }
  }

  return id;
 }
 
// -----------------------------------------------------------------------------------
//										★プレイ履歴の記録読み込み
// -----------------------------------------------------------------------------------
 
 /**　履歴記録
  * 　ユーザのプレイ履歴を記録する。
  * @param id ユーザID 
  * @return true → 記録成功 / false → 記録失敗
  */
 public static boolean saveHistory(final Context context,int id,ArrayList frequencyList){
  boolean isSuccess = false;
  
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return isSuccess;
  }
  
  // The stored history is merged into the frequencyList order first, so earlier order is kept for
  // entries other than id.
  ArrayList<Integer> list = reorderByHistory(context,frequencyList);
  
  String recordVal = String.valueOf(id);
  
  // Writes id first, then every other entry, with no separator. reorderByHistory reads one
  // character per value, so order survives only for values 0 to 9. Example: id 3, list [1,2,3,4]
  // and stored history 2 give reordered [2,1,3,4] and the record 3214.
  for(int i = 0; i < list.size();i++){
   // Integer unboxes for the comparison; skipping id keeps it from appearing twice.
   if(list.get(i) == id)continue; 
   recordVal += String.valueOf(list.get(i));
  }
  
  File ordFile = new File(dataDir, "hist.dat");
  FileOutputStream fos = null;
  BufferedWriter bw;
  try {
   fos = new FileOutputStream(ordFile);
   bw = new BufferedWriter(new OutputStreamWriter(fos));
   bw.write(recordVal);
   bw.flush();
  } catch (FileNotFoundException e) {
   return isSuccess;
  } catch (IOException e) {
   close(fos);
   return isSuccess;
  }

  try {
   bw.close();
  } catch (IOException e) {
   // do nothing
  }
  
  isSuccess = true;
  
  return isSuccess;
  
 }
 
 /**　履歴読み込み
  * 　ユーザのプレイ履歴を読み込みListを取得する。
  * @return ArrayList 履歴参照順に並び変えた表番号リスト。履歴データの読込に失敗した場合は、引数に設定されたリストを取得する。
  */
 public static ArrayList reorderByHistory(final Context context,ArrayList frequencyList){
  // Copies frequencyList as Integers, so an element that is not an Integer fails the cast. This
  // copy is returned as is when storage is unavailable or hist.dat is empty.
  final ArrayList<Integer> list = new ArrayList<Integer>();
  for(int i = 0;i < frequencyList.size() ;i++){
   list.add((Integer)frequencyList.get(i));
  }
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return list;
  }

  File ordFile = new File(dataDir, "hist.dat");
  FileInputStream fis = null;
  BufferedReader br = null;

  // 保存済みのとき
  if (0 < ordFile.length()) {
   String histStr = "";

   try {
    fis = new FileInputStream(ordFile);
    br = new BufferedReader(new InputStreamReader(fis));
    // Only the first line is read. If reading throws, histStr stays empty and the loops below keep
    // the list order.
    histStr = br.readLine();
    
    try {
     br.close();
    } catch (IOException e) {
     // do nothing
    }
    
    fis.close();
   } catch (NumberFormatException e) {
    close(fis);
   } catch (IOException e) {
    close(fis);
   }

   final ArrayList<Integer> ordArray = new ArrayList<Integer>();
   
   // Moves each history value found in list into ordArray in history order, removing it from list.
   // A repeated digit is taken once per remaining occurrence.
   for(int i = 0;i < histStr.length();i++){
    int targetInt = Integer.parseInt(String.valueOf(histStr.charAt(i)));
    final int pos = list.indexOf(targetInt);
    if(pos < 0)continue;
    ordArray.add(Integer.valueOf(targetInt));
    list.remove(pos);
   }
   // Appends values the history did not name, in their original order. Example: list [1,2,3,4] and
   // history 31 give [3,1], then [3,1,2,4].
   for(int i = 0; i < list.size(); i++){
    if(ordArray.indexOf(list.get(i)) < 0)ordArray.add(list.get(i));
   }
   return ordArray;
   
  }

  return list;
 }
 
// -----------------------------------------------------------------------------------
//										★ユーザ名の記録読み込み
// -----------------------------------------------------------------------------------
 
 /**　ユーザ名記録
  * 　ユーザ名を記録する。
  * @param name ユーザ名
  * @return true → 記録成功 / false → 記録失敗
  */
 public static boolean saveUsername(final Context context , String name){
  
  boolean isSuccess = false;
  
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return isSuccess;
  }

  File unameFile = new File(dataDir, "uname.dat");
  FileOutputStream fos = null;
  BufferedWriter bw;
  try {
   fos = new FileOutputStream(unameFile);
   bw = new BufferedWriter(new OutputStreamWriter(fos));
   // Only the first line is read back, so a name containing a line break is cut there.
   bw.write(name);
   bw.flush();
  } catch (FileNotFoundException e) {
   return isSuccess;
  } catch (IOException e) {
   close(fos);
   return isSuccess;
  }

  try {
   bw.close();
  } catch (IOException e) {
   // do nothing
  }
  
  isSuccess = true;
  
  return isSuccess;
 }
 
 
 /**　ユーザ名読み込み
  * 　ユーザ名を読み込み
  * @return null → 読み込み失敗 / それ以外 → ユーザ名。
  */
 public static String loadUsername(final Context context){
  // Returns null when storage is unavailable, uname.dat is missing or empty, or reading throws.
  String name = null;
  
  if(!isStorageReady(context))
  {
   showNoStorageToast(context);
   return name;
  }

  File unameFile = new File(dataDir, "uname.dat");
  FileInputStream fis = null;
  BufferedReader br = null;

  // 保存済みのとき
  if (0 < unameFile.length()) {
   
   try {
    fis = new FileInputStream(unameFile);
    br = new BufferedReader(new InputStreamReader(fis));
    name = br.readLine();
    
    try {
     br.close();
    } catch (IOException e) {
     // do nothing
    }
    
    fis.close();
   } catch (NumberFormatException e) {
    close(fis);
   } catch (IOException e) {
    close(fis);
   }
  }

  return name;
 }
 
 /**　ローカルIDID記録有無判定＆ID取得
  * ローカルストレージにIDが記録されているか検出し、記録されている場合は、記録されたIDを取得する。
  * 記録されていない場合は、現在時刻を元に新しくIDを生成し、ストレージに記録する。
  * @return 記録済みまたは生成したID / 失敗時は -1
  */
 public static int loadOrCreateId(final Context context){
	  int id = -1;
	  
	  // Unlike the other methods, no toast is shown here; the caller only sees -1.
	  if(!isStorageReady(context))
	  {
	   return id;
	  }

	  File lidFile = new File(dataDir, "lid.dat");
	  FileInputStream fis = null;
	  BufferedReader br = null;

	  // 保存済みのとき
	  if (0 < lidFile.length()) {
		  // A stored id is returned as is. Non-numeric content returns -1 and leaves the file in
		  // place, so later calls also return -1.
		  try {
			  fis = new FileInputStream(lidFile);
			  br = new BufferedReader(new InputStreamReader(fis));
			  String lastId = br.readLine();
			  id = Integer.parseInt(lastId);
		   } catch (NumberFormatException e) {
			   close(fis);
			   return id;
		   } catch (IOException e) {
			   close(fis);
			   return id;
		   }
		  try {
			  br.close();
		   } catch (IOException e) {
		   }
		  try {
			  fis.close();
		   } catch (IOException e) {
		   }
	  }else{
		  long time = System.currentTimeMillis();
		  // Shifting right by 8 divides by 256, the int cast keeps the low 32 bits, and the mask
		  // clears the sign bit, so id lies in 0 to Integer.MAX_VALUE. Example: time 25600 gives
		  // 100.
		  id = (int)(time>>8)&0x7FFFFFFF;
		  
	 	  
		  FileOutputStream fos = null;
		  BufferedWriter bw;
		  try {
		   fos = new FileOutputStream(lidFile);
		   bw = new BufferedWriter(new OutputStreamWriter(fos));
		   bw.write(String.valueOf(id));
		   bw.flush();
		  }catch (FileNotFoundException e) {
		   // When the new id cannot be written, -1 is returned instead of the unsaved id.
		   return -1;
		  }catch (IOException e) {
		   close(fos);
		   return -1;
		  }
		  try {
			  bw.close();
		   } catch (IOException e) {
		   }
	  }
	  
	  return id;
 }

 /** Closes a stream that a failed read or write left open. */
 private static void close(final Closeable stream) {
  // The null check covers a stream that was never opened. Close errors are ignored because the
  // caller already reports failure.
  if (stream != null) {
   try {
    stream.close();
   } catch (IOException e) {
    // do nothing
   }
  }
 }
}
