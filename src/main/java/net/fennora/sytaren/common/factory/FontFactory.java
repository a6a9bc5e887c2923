/*
 * Supplies a LayoutInflater.Factory2 that builds common text widgets itself so they all get one
 * shared Typeface. setFactory reads the typeface from the SDK UI config and installs the factory
 * only when the inflater has no Factory2 yet, the SDK check passes and a typeface exists; the
 * inflater then calls onCreateView for each tag. Unhandled tags get null, which lets the inflater
 * create the view in its usual way. isAssetFileExist is a separate helper that tests for an asset
 * by opening it.
 */
package net.fennora.sytaren.common.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;

import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class FontFactory implements LayoutInflater.Factory2 {

    /**
     * Static and shared by every FontFactory instance; each setFactory call that finds a UI config
     * overwrites it before any new factory is installed.
     */
    private static Typeface typeface = null;

    public static boolean isAssetFileExist(Context context, String assetFilePath){
        AssetManager assetManager = context.getAssets();
        try {
            // Opening is the existence test: a missing asset throws IOException, which the catch
            // below turns into a false result, and a found one is closed at once.
            InputStream is = assetManager.open(assetFilePath);
            if (is != null) {
                is.close();
                L.d("FontFactory", "setFactory, asset path = " + assetFilePath);
                return true;
            }
        } catch (IOException e) {
            // 如果能执行到这里 说明文件不存在
        }
        L.d("FontFactory", "isAssetFileExist = false, asset file path: " + assetFilePath);
        return false;
    }
    
    public static void setFactory(Context context, LayoutInflater inflater) {
        // Skipping an inflater that already has a Factory2 avoids replacing it, since the platform
        // refuses to set a second factory.
        if(null == inflater.getFactory2() && Config.isSdk()) {
            EcUiConfig uiConfig = KeyConfig.sdkConfig().getUiConfig();
            if(null != uiConfig) {
                typeface = uiConfig.getTypeface();
                if(null != typeface){
                    inflater.setFactory2(new FontFactory());
                }
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        // Views inflated with no parent, such as a layout root inflated without a container, are
        // left to the inflater and keep their default font.
        if(null == parent){
            return null;
        }

        // Matching is on the exact tag name, so a tag written as android.widget.TextView, or any
        // custom subclass, reaches the final return null and is not restyled.
        if (name.equals("TextView")) {
            TextView view = new TextView(context, attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("Button")){
            Button view = new Button(context, attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("EditText")){
            EditText view = new EditText(context,attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("RadioButton")){
            RadioButton view = new RadioButton(context,attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("CheckBox")){
            CheckBox view = new CheckBox(context,attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("ToggleButton")){
            ToggleButton view = new ToggleButton(context,attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("CheckedTextView")){
            CheckedTextView view = new CheckedTextView(context,attrs);
            view.setTypeface(typeface);
            return  view;
        }else if(name.equals("AutoCompleteTextView")){
            AutoCompleteTextView view = new AutoCompleteTextView(context,attrs);
            view.setTypeface(typeface);
            return view;
        }else if(name.equals("MultiAutoCompleteTextView")){
            MultiAutoCompleteTextView view = new MultiAutoCompleteTextView(context,attrs);
            view.setTypeface(typeface);
            return view;
        }
        return null;
    }

}
