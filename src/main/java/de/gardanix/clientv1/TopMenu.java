package de.gardanix.clientv1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/********************************************************************
	Verwaltung des Top-Menus in der Apllication
*********************************************************************/
public class TopMenu
{
	private String parentActivityName;  //Name der Activty die das Top-Menu anzeigt
	public Activity parentActivity;   //Activity die das Top-Menu anzeigt
	public static Activity mainActivity=null;
	
	/****************************************************************
		Konstruktor
	*****************************************************************/		
	public TopMenu(final Activity parentActivity, final String parentActivityName)
	{
		// Only the TopMenu built with the exact name "MainActivity" sets the shared static
		// mainActivity. Every screen's buttons depend on it.
		if (parentActivityName.equals("MainActivity"))
		{
			mainActivity=parentActivity;
		}
		this.parentActivity=parentActivity;
		this.parentActivityName=parentActivityName;
		Button phoneTopMenuButton = (Button) parentActivity.findViewById(R.id.top_menu_phone_button);
		Button historyTopMenuButton = (Button) parentActivity.findViewById(R.id.top_menu_history_button);
		Button contactsTopMenuButton = (Button) parentActivity.findViewById(R.id.top_menu_contacts_button);
		Button settingsTopMenuButton = (Button) parentActivity.findViewById(R.id.top_menu_settings_button);
		ImageButton balanceImageButton = (ImageButton) parentActivity.findViewById(R.id.balanceImageButton);
		balanceImageButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View arg0) 
				{
					// On BalanceActivity the balance button does nothing, so it is not stacked on
					// itself.
					if (!parentActivityName.equals("BalanceActivity"))
					{
						// die Activity wird nach einem Click auf dem Button gestartet
						parentActivity.startActivity(new Intent(parentActivity,BalanceActivity.class));
					}
				}
			}
		);		
		// At most one button is styled active. An unlisted activity name highlights none.
		if (parentActivityName.equals("MainActivity"))
		{
			phoneTopMenuButton.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.top_menu_button_active));
			phoneTopMenuButton.setTextColor(Color.parseColor("#303030"));
		}	
		else if (parentActivityName.equals("SettingsActivity"))
		{
			settingsTopMenuButton.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.top_menu_button_active));
			settingsTopMenuButton.setTextColor(Color.parseColor("#303030"));
		}	
		else if (parentActivityName.equals("HistoryActivity"))
		{
			historyTopMenuButton.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.top_menu_button_active));
			historyTopMenuButton.setTextColor(Color.parseColor("#303030"));
		}
		else if ((parentActivityName.equals("ContactsActivity"))||(parentActivityName.equals("ContactsEditActivity")))
		{
			contactsTopMenuButton.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.top_menu_button_active));
			contactsTopMenuButton.setTextColor(Color.parseColor("#303030"));
		}
		phoneTopMenuButton.setOnClickListener(new TopMenuOnClickListener("phone"));
		settingsTopMenuButton.setOnClickListener(new TopMenuOnClickListener("settings"));
		historyTopMenuButton.setOnClickListener(new TopMenuOnClickListener("history"));
		contactsTopMenuButton.setOnClickListener(new TopMenuOnClickListener("contacts"));
		// The balance text views are shown only on MainActivity.
		if (!parentActivityName.equals("MainActivity"))
		{
			parentActivity.findViewById(R.id.balanceTextView).setVisibility(View.GONE);
			parentActivity.findViewById(R.id.balanceTitletextView).setVisibility(View.GONE);
		}	
	}	
	
	/****************************************************************
		Beandlung Click auf Top-Menu-Button
	*****************************************************************/		
	class TopMenuOnClickListener implements View.OnClickListener
	{
		private final String buttonName; // Buttonname
 
		public TopMenuOnClickListener(String buttonName) 
		{	
		// Initialisierung
			this.buttonName=buttonName;
		}
	
		public void onClick(View v) 
		{ 
			// Clicks are ignored while MainActivity reports a server request in progress. When the
			// system has restored only this screen, no main screen is known yet: this screen closes,
			// which brings the main screen back.
			if (mainActivity == null)
			{
				parentActivity.finish();
			}
			else if (!((MainActivity) mainActivity).isProcessingServerGardanix)	// solange keine andere Anfrage an den gardanix-Server bearbeitet wird 
			{
				MyLog.d("Gardanix","Button klik:"+buttonName);		
				// Clicking the button of the screen already shown does nothing, so no duplicate
				// instance is launched.
				if ((buttonName.equals("settings"))&&(!parentActivityName.equals("SettingsActivity")))	// wenn Button Einstellungen geklik und die Untermenu-Activity abhängig von der Activity die den Button anzeigt (z.B. nur für andere Button möglich)
				{	
					if (!parentActivityName.equals("MainActivity"))	// wenn Activity die den Button anzeigt nicht MainActivity
					{
						parentActivity.finish();	//Activity schliessen 
					}
					// The target is always started from mainActivity, not from the closing screen.
					// A sub-screen closes itself first, so at most one menu screen sits on top of
					// the main one.
					mainActivity.startActivity(new Intent(mainActivity,SettingsActivity.class));	//starte Einstellungen-Activity
				}				
				else if ((buttonName.equals("phone"))&&(!parentActivityName.equals("MainActivity")))	// wenn Activity die den Button anzeigt nicht MainActivity
				{
					// "phone" only finishes the current screen, which leads back to MainActivity.
					// On MainActivity itself this button does nothing.
					parentActivity.finish(); //Aktuelle Activity schliessen
				}
				else if ((buttonName.equals("history"))&&(!parentActivityName.equals("HistoryActivity")))	// wenn Activity die den Button anzeigt nicht HistoryActivity
				{
					if (!parentActivityName.equals("MainActivity"))	// wenn Activity die den Button anzeigt nicht MainActivity
					{
						parentActivity.finish();	//Activity schliessen 
					}					
					mainActivity.startActivity(new Intent(mainActivity,HistoryActivity.class));	//starte Verlauf-Activity
				}				
				else if ((buttonName.equals("contacts"))&&(!parentActivityName.equals("ContactsActivity"))&&(!parentActivityName.equals("ContactsEditActivity")))	// wenn Activity die den Button anzeigt nicht ContactsActivity
				{
					if (!parentActivityName.equals("MainActivity"))	// wenn Activity die den Button anzeigt nicht MainActivity
					{
						parentActivity.finish();	//Activity schliessen 
					}
					mainActivity.startActivity(new Intent(mainActivity,ContactsActivity.class));	//starte Kontakte-Activity - wenn nicht vorhanden
				}
			}
		}
	}	
}
