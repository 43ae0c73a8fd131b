package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * Resolves drawables and resources from the selected theme package. It falls back to the app's own
 * package whenever that package or a resource is missing.
 */
public class ThemeManager {
	
	// Sharedpreference Name
	public String prefsName = "theme";
	// Sharedpreference Key - Package
	public String packageKey = "theme_package";
	
	// Theme Package Name
	public String themePackage;
	// Current Theme Name
	public String themeName;
	// Current Theme Icon
	public Bitmap themeIcon;
	// Default Package - Use to know which package, belong to App
	public String defaultPackage = "com.calrania.ordersupport";
	
	// Shared Preferences
	public SharedPreferences prefs;
	// Shared Preferences Editor
	public SharedPreferences.Editor prefsEditor;
	
	// App Context
	public Context context;
	// Current Theme Drawable
	public Drawable themeDrawable;
	// Current Theme Assets
	public AssetManager themeAssets;
	// Current Theme Resources
	public Resources themeResources;
	
	// Used to look up the app's own drawables by field name
	public Class drawableClass;
	public Field themeField;
	
	/*
	 * Constructor
	 */
	public ThemeManager(Context ctx) {
		// This keeps the application context rather than the caller's, so the field does not hold
		// an activity alive.
		this.context = ctx.getApplicationContext();
		// Get Shared References for Theme Manager
		this.prefs = context.getSharedPreferences(prefsName, ctx.MODE_PRIVATE);
		// Get selected Theme Package Name
		this.themePackage = this.prefs.getString(packageKey, defaultPackage);

		// Check package is changed, if changed then check app or package installed
		if (!this.themePackage.equals(defaultPackage)) {
			// A stored theme package that is no longer installed is reset to the default, so later
			// lookups do not target a missing package.
			boolean state = isPackageInstalled(this.themePackage);
			if (!state) {
				// Reset Package to Default
				prefsEditor = prefs.edit();
				prefsEditor.putString(packageKey, defaultPackage);
				// commit writes synchronously, so the reset is stored before the constructor
				// returns.
				prefsEditor.commit();
				// Change Package name to default
				this.themePackage = prefs.getString(packageKey, defaultPackage);
			}
		}
	}
	
	/*
	 * Get Theme Package Resources
	 */
	public Resources getThemeResources() {
		// The default package gets the app's own resources directly, and themeResources is left
		// untouched.
		if(this.themePackage.equals(defaultPackage)) {
			return context.getResources();
		} else {
			try {
				this.themeResources = context.getPackageManager().getResourcesForApplication(themePackage);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// If the package disappeared after construction, the app's own resources are used
				// instead.
				this.themeResources = context.getResources();
			}
		}
		return this.themeResources;
	}
	
	/*
	 * Get Drawable
	 */
	public Drawable loadDrawable(String drawablename, Resources resource) {
		// Lookup order is the R.drawable field by name, then the given resources under
		// themePackage, then the app's own package. Null is returned only if all three fail.
		if(this.themePackage.equals(defaultPackage)) {
			try {
		        this.drawableClass = R.drawable.class;
		        this.themeField = drawableClass.getDeclaredField(drawablename);
		        // The field is static, so the argument passed to getInt is ignored.
		        int x = themeField.getInt(themeField);
		        return context.getResources().getDrawable(x);
		    } catch (Exception e) {
		        
		    }
		}
		
		/*
		 * Get Drawable for selected package
		 */
		try {
	        // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws, so a missing
	        // drawable falls through to the next step. A null resource falls through the same way.
	        this.themeDrawable = resource.getDrawable(resource.getIdentifier(drawablename, "drawable", this.themePackage));
	        return this.themeDrawable;
	    } catch (Exception e){
	    	
	    }
		
		/*
		 * Get Default Drawable in case of failing to get Drawable from selected package
		 */
		try {
			int fromtheme = context.getResources().getIdentifier(drawablename, "drawable", context.getPackageName());
	        this.themeDrawable = context.getResources().getDrawable(fromtheme);
	        return this.themeDrawable;
		} catch (Exception ee) {
			return null;	
		}
	}
	
	/*
	 * Check for Theme installed, if not installed return false
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		try {
		    // Only whether the package exists matters; the returned info is discarded.
		    pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		    return true;
		} catch (PackageManager.NameNotFoundException e) {
		    return false;
		}
	}
	
	/*
	 * Release object references
	 */
	public void release() {
		// After this call context is null, so any other method on this instance throws.
		try {
			this.context = null;
			this.themeIcon = null;
			this.themeName = null;
			this.themeDrawable = null;
			this.themeAssets = null;
			this.themeResources = null;
			this.themeField = null;
		} catch(Exception e) {
			
		}
	}
}
