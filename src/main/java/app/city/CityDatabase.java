/*
 * Gives access to a city lookup table shipped as an asset. openCityDb copies the asset into the
 * app's database directory on first use and opens it. queryCityName then reads one name by adcode
 * from that database, which the caller keeps and passes back in.
 */
package app.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabase {

    public Context context;

    public CityDatabase(Context context){
        this.context = context;
    }

    public SQLiteDatabase openCityDb(String packageName){

        String path=context.getDatabasePath("citycode.db").getPath();

        File file=new File(path);

        // The copy runs only when no file exists at the path, so later calls reuse the database
        // already copied.
        if(!file.exists()){

            file.getParentFile().mkdirs();

            try {
                file.createNewFile();
            } catch (IOException e) {}

            try
            {
                FileOutputStream out=new FileOutputStream(path);
                InputStream in = context.getAssets().open("citycode.db");

                byte[] buffer=new byte[1024];
                int readBytes = 0;

                while((readBytes = in.read(buffer)) != -1)
                    out.write(buffer,0,readBytes);
                in.close();
                out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, null);

        return database;

    }

    public String queryCityName(SQLiteDatabase database, String adcode){

        String result = "";

        try {
            Cursor cursor = database.rawQuery("select * from Amap_adcode_citycode where adcode = ?", new String[]{adcode});
            // Runs at most once because of the break, so only the first matching row is read; the
            // result stays "" when nothing matches or the query throws.
            while (cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("name"));
                cursor.moveToNext();
                break;
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }


        return result;

    }

}
