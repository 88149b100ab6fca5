/*
 * Persists Organisation records in the app's private files directory, as one set of files per
 * record number N. N.txt holds the fields as key=value lines, Nt.png and Nl.png hold logos decoded
 * from Base64, and N.hlp holds help text. saveRecord reuses the number of an existing record with
 * the same uniqueName, or takes a new one from a counter in default shared preferences, then
 * writes all four files. Listing, counting and loading scan the directory for names ending in .txt
 * and parse each one with readRecord. I/O failures surface as a RuntimeException wrapping the
 * IOException.
 */
package com.fenvolin.android.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fenvolin.android.dataTransfer.Organisation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordStorage {
  /**
   * Scans every stored record; if several share the uniqueName, the last one scanned gives the
   * number. Either way, the passed organisation has its recordNumber set before writing, and that
   * number is returned.
   */
  public static int saveRecord(Activity context, Organisation organisation, String logo1, String logo2, String help) {
    int result = 0;
    boolean overwrite = false;
    List records = loadAllRecords(context);
    for (int i=0; i<records.size(); i++) {
      Organisation foundRecord = (Organisation)(records.get(i));
      if (foundRecord.uniqueName.equals(organisation.uniqueName)) {
        overwrite = true;
        result = foundRecord.recordNumber;
      }
    }
    if (overwrite) {
      organisation.recordNumber = result;
      writeRecord(context, organisation);
      writeBinaryFile(context, organisation.recordNumber+"t.png", logo1);
      writeBinaryFile(context, organisation.recordNumber+"l.png", logo2);
      writeTextFile(context, organisation.recordNumber+".hlp", help);
    } else {
  	  // Example: with no counter stored yet this yields 11, and the next new record gets 12.
  	  int recordNumber = nextRecordNumber(context);
      organisation.recordNumber = recordNumber;
      writeRecord(context, organisation);
      writeBinaryFile(context, organisation.recordNumber+"t.png", logo1);
      writeBinaryFile(context, organisation.recordNumber+"l.png", logo2);
      writeTextFile(context, organisation.recordNumber+".hlp", help);
    }
    return organisation.recordNumber;
  }
  
  /**
   * Reads N.txt for the given number; a missing file ends in a RuntimeException from readRecord.
   */
  public static Organisation loadRecord(Activity context, int recordNumber) {
    return readRecord(context, recordNumber+".txt");
  }
  
  /**
   * Reads the whole file byte by byte, decodes it as UTF-8, and splits it into lines and each line
   * on '='. A line is used only when it splits into exactly two parts, so lines with no '=' or
   * with several are skipped. The version line and unknown keys are skipped too.
   */
  public static Organisation readRecord(Activity context, String fileName) {
    try {
      FileInputStream in = context.getApplicationContext().openFileInput(fileName);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int value = in.read();
      while (value > -1) {
        out.write(value);
        value = in.read();
      }
      out.flush();
      in.close();
      String file = new String(out.toByteArray(), "UTF8");
      Organisation record = new Organisation();
      // Preset so that a file with no fpEnable line loads with it off.
      record.fpEnable = false;
      String[] fields = file.split("\n");
      for (int i=0; i<fields.length; i++) {
        String[] parts = fields[i].split("=");
        if (parts.length == 2) {
          if (parts[0].equals("serialNumber")) {
            record.serialNumber = parts[1];
          } else if (parts[0].equals("counterOTP")) {
        	// parseInt throws NumberFormatException on a non-numeric value; only IOException is
        	// caught below, so that exception escapes unchanged.
        	record.counterOTP = Integer.parseInt(parts[1]);
          } else if (parts[0].equals("modeOTPName")) {
        	record.modeOTPName = parts[1];
          } else if (parts[0].equals("modeOTP")) {
            record.modeOTP = Boolean.parseBoolean(parts[1]);
          } else if (parts[0].equals("name")) {
            record.name = parts[1];
          } else if (parts[0].equals("options")) {
        	record.options = parts[1];
          } else if (parts[0].equals("recordNumber")) {
            record.recordNumber = Integer.parseInt(parts[1]);
          } else if (parts[0].equals("secretOTP")) {
        	record.secretOTP = parts[1];
          } else if (parts[0].equals("tileName") || parts[0].equals("titleName")) {
        	record.tileName = parts[1];
          } else if (parts[0].equals("uniqueName")) {
        	record.uniqueName = parts[1];
          } else if (parts[0].equals("counterCR")) {
            record.counterCR = Integer.parseInt(parts[1]);
          } else if (parts[0].equals("modeCRName")) {
        	record.modeCRName = parts[1];
          } else if (parts[0].equals("modeCR")) {
            record.modeCR = Boolean.parseBoolean(parts[1]);
          } else if (parts[0].equals("secretCR")) {
        	record.secretCR = parts[1];
          } else if (parts[0].equals("fpEnable")) {
        	record.fpEnable = Boolean.parseBoolean(parts[1]);
          } else if (parts[0].equals("fpTitle")) {
        	record.fpTitle = parts[1];
          } else if (parts[0].equals("fpURL")) {
        	record.fpURL = parts[1];
          } else if (parts[0].equals("fpTKey")) {
        	record.fpTKey = parts[1];
          } else if (parts[0].equals("fpPKey")) {
        	record.fpPKey = parts[1];
          } else if (parts[0].equals("fpApproveMessage")) {
        	record.fpApproveMessage = parts[1];
          } else if (parts[0].equals("fpDeclineMessage")) {
        	record.fpDeclineMessage = parts[1];
          } else if (parts[0].equals("fpCheckButton")) {
        	record.fpCheckButton = parts[1];
          }
        }
      }
      return record;
    } catch (IOException e) {
  	  throw new RuntimeException(e);
    }    
  }

  /**
   * Every name ending in .txt in the files directory is parsed as a record, in the order fileList
   * returns them; an empty directory gives an empty list.
   */
  public static List loadAllRecords(Activity context) {
	List records = new ArrayList();
    String[] fileNames = context.getApplicationContext().fileList();
    for (int i=0; i<fileNames.length; i++) {
      if (fileNames[i].endsWith(".txt")) {
    	records.add(readRecord(context, fileNames[i]));
      }
    }
    return records;
  }
  
  /**
   * Writes a version line and then one key=value line per field, UTF-8 encoded, to
   * recordNumber.txt. Fields are joined by string concatenation, so a null field is written as the
   * text null.
   */
  public static void writeRecord(Activity context, Organisation record) {
    StringBuilder fileStringBuilder = new StringBuilder();
    fileStringBuilder.append("version=1"+"\n");
    fileStringBuilder.append("counterOTP="+record.counterOTP+"\n");
    fileStringBuilder.append("modeOTPName="+record.modeOTPName+"\n");
    fileStringBuilder.append("modeOTP="+record.modeOTP+"\n");
    fileStringBuilder.append("name="+record.name+"\n");
    fileStringBuilder.append("options="+record.options+"\n");
    fileStringBuilder.append("recordNumber="+record.recordNumber+"\n");
    fileStringBuilder.append("secretOTP="+record.secretOTP+"\n");
    fileStringBuilder.append("serialNumber="+record.serialNumber+"\n");
    fileStringBuilder.append("titleName="+record.tileName+"\n");
    fileStringBuilder.append("uniqueName="+record.uniqueName+"\n");
    fileStringBuilder.append("counterCR="+record.counterCR+"\n");
    fileStringBuilder.append("modeCRName="+record.modeCRName+"\n");
    fileStringBuilder.append("modeCR="+record.modeCR+"\n");
    fileStringBuilder.append("secretCR="+record.secretCR+"\n");
    fileStringBuilder.append("fpEnable="+record.fpEnable+"\n");
    fileStringBuilder.append("fpTitle="+record.fpTitle+"\n");
    fileStringBuilder.append("fpURL="+record.fpURL+"\n");
    fileStringBuilder.append("fpTKey="+record.fpTKey+"\n");
    fileStringBuilder.append("fpPKey="+record.fpPKey+"\n");
    fileStringBuilder.append("fpApproveMessage="+record.fpApproveMessage+"\n");    
    fileStringBuilder.append("fpDeclineMessage="+record.fpDeclineMessage+"\n");    
    fileStringBuilder.append("fpCheckButton="+record.fpCheckButton+"\n");
    String fileData = fileStringBuilder.toString();
    try {
      // MODE_PRIVATE replaces any existing file of the same name rather than appending.
      FileOutputStream out = context.getApplicationContext().openFileOutput(record.recordNumber+".txt", Context.MODE_PRIVATE);
      out.write(fileData.getBytes("UTF8"));
      out.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * fileData must be Base64 text; Base64.decode rejects malformed input with
   * IllegalArgumentException, which is not caught here.
   */
  private static void writeBinaryFile(Activity context, String fileName, String fileData) {
    try {
      FileOutputStream out = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
      out.write(Base64.decode(fileData, Base64.DEFAULT));
      out.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Returns the first .txt file that fileList gives. When there is none, the FileNotFoundException
   * thrown below is wrapped in a RuntimeException like any read failure.
   */
  public static Organisation loadFirstRecord(Activity context) {
    try {
      String[] fileNames = context.getApplicationContext().fileList();
      for (int i=0; i<fileNames.length; i++) {
        if (fileNames[i].endsWith(".txt")) {
          return readRecord(context, fileNames[i]);
        }
      }
      throw new FileNotFoundException();
    } catch (IOException e) {
  	  throw new RuntimeException(e);
    }
  }

  /**
   * Returns the whole N.hlp file decoded as UTF-8, read with the same byte loop as readRecord.
   */
  public static String readHelpText(Activity context, int recordNumber) {
    try {
      FileInputStream in = context.getApplicationContext().openFileInput(recordNumber+".hlp");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int value = in.read();
      while (value > -1) {
        out.write(value);
        value = in.read();
      }
      out.flush();
      in.close();
      String file = new String(out.toByteArray(), "UTF8");
      return file;
    } catch (IOException e) {
  	  throw new RuntimeException(e);
    }
  }

  /**
   * Builds the path under the files directory and deletes the file; the boolean result of delete
   * is ignored, so a missing file passes silently.
   */
  private static void deleteFile(Activity context, String fileName) {
    String filePath = context.getApplicationContext().getFilesDir().getPath();
    File file = new File(filePath, fileName);
    file.delete();
  }

  private static void writeTextFile(Activity context, String fileName, String fileData) {
    try {
      FileOutputStream out = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
      out.write(fileData.getBytes("UTF8"));
      out.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Counts with the same .txt rule as loadAllRecords, without parsing.
   */
  public static int countRecords(Activity context) {
    int result = 0;
    String[] fileNames = context.getApplicationContext().fileList();
    for (int i=0; i<fileNames.length; i++) {
      if (fileNames[i].endsWith(".txt")) {
        result++;
      }
    }
    return result;
  }

  /**
   * Removes the four files saveRecord creates for this number; any that are absent are simply not
   * found.
   */
  public static void deleteRecord(Activity context, int recordNumber) {
     deleteFile(context, recordNumber+".txt");
     deleteFile(context, recordNumber+".hlp");
     deleteFile(context, recordNumber+"t.png");
     deleteFile(context, recordNumber+"l.png");
  }
  
  /**
   * Reads recordCounter, or 10 when absent, adds one and stores it with commit, which writes
   * synchronously. It returns the new value, so each call yields one more than the last stored
   * value.
   */
  private static int nextRecordNumber(Activity context) {
	int initialNumber = 10;
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	int property = preferences.getInt("recordCounter", initialNumber);
	property = property + 1;
	SharedPreferences.Editor editor = preferences.edit();
	editor.putInt("recordCounter", property);
	editor.commit();
	return property;
  }
}
