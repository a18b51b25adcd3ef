/*
 * Shows the saved playlists in a list and lets the user create, rename and delete them, or open
 * one to see its contents in another screen. All playlist data lives in the static
 * MusicSerializableUnit.playListListBean. Each change is written back through SavePlayListListBean
 * right after it is made, and updateAdapter then rereads the list. The activity switches between a
 * browse mode, where ll_turnpage is visible and a tap opens a playlist, and an edit mode, where
 * ll_playlist_edit_bar is visible and taps mark rows for deletion in listSelectd. Dialogs come
 * from onCreateDialog by id, and a confirmed delete ends by posting a message to mHandler that
 * returns the screen to browse mode.
 */
package com.cyreren.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltalor.app.Adapter.Airplay_APlayListAdapter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.PlayListBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_APlayListActivity extends
		Airplay_PartyHeaderActivity implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener
{
	 private Context context;
	 private ListView playListView;
	 private LinearLayout ll_playlist_edit_bar;
	 private LinearLayout ll_turnpage;
	 private Button playlist_edit_button_addto;
	 private Button playlist_edit_button_remove;
	 private Button playlist_edit_button_cancel;
	 /**
	  * Points at the list returned by getPlayList and is re-fetched on every updateAdapter call.
	  */
	 ArrayList<PlayListBean>  playList;
	 private final static int SING_INPUT_DIALOG=1;//弹出
	 private final static int LIST_DELETE_DIALOG=2;//弹出
	 private final static int SING_MODIFY_DIALOG=3;//弹出
	 private Airplay_APlayListAdapter adapter;
	 /**
	  * Holds one mark per playlist row, indexed by row position, and is reallocated all false on
	  * every updateAdapter call.
	  */
	 private boolean listSelectd[];
	 ArrayList<MusicBean> listMusic;
	 /**
	  * Message code that mHandler handles after a confirmed delete.
	  */
	 private final int DELETE_BUTTON_HANDLER=101;
	 /**
	  * Row position of the last long-clicked playlist. The rename dialog reads it both when it is
	  * built and when its OK button is pressed.
	  */
	 private int index_itemlongclick;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
		 Activity_Property.setWindowFeature(this);
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_playlistpage);
		 context=this;
	     playListView=(ListView)this.findViewById(R.id.lv_playlist);
	     ll_playlist_edit_bar=(LinearLayout)this.findViewById(R.id.ll_playlist_edit_bar);
	     ll_turnpage=(LinearLayout)this.findViewById(R.id.ll_turnpage);
	     playlist_edit_button_addto=(Button)this.findViewById(R.id.playlist_edit_button_addto);
	 	 playlist_edit_button_remove=(Button)this.findViewById(R.id.playlist_edit_button_remove);
	 	 playlist_edit_button_cancel=(Button)this.findViewById(R.id.playlist_edit_button_cancel);
	     // The parent class sets up the header and page controls, and the clear control is
	     // relabeled with the delete-list text.
	     super.InitHeaderCountrol();
	     super.InitTurnCountrol();
	     super.set_ClearMessage(R.string.deleteList);
	     playlist_edit_button_addto.setText(getResources().getString(R.string.addto_playing));
	     playlist_edit_button_remove.setText(getResources().getString(R.string.delete));
	     playlist_edit_button_cancel.setText(getResources().getString(R.string.back));	 	 
	 	 playlist_edit_button_addto.setOnClickListener(this);
	 	 playlist_edit_button_remove.setOnClickListener(this);
	 	 playlist_edit_button_cancel.setOnClickListener(this);
	     // The add-to button stays hidden, and its branch in onClick has no body.
	     playlist_edit_button_addto.setVisibility(View.GONE);
	 	 // The first build makes an adapter without checkboxes and registers both click listeners.
	 	 this.updateAdapter(true,false);
	 }
	  
	 /**
	  * When bCreate is true, a new adapter is built, which is the only place bShowCheck takes
	  * effect. When bCreate is false, the current adapter is only notified. Either way the header
	  * shows the count, for example the list title followed by "(3)" for three playlists.
	  */
	 private void updateAdapter(boolean bCreate,boolean bShowCheck)
	 {
		 playList=MusicSerializableUnit.playListListBean.getPlayList();
		 if(bCreate)
		 {
			 adapter=new Airplay_APlayListAdapter(this,playList,bShowCheck);
			 playListView.setAdapter(adapter);
			 playListView.setOnItemClickListener(this);
			 playListView.setOnItemLongClickListener(this);
		 }
		 else
		 {
			 adapter.notifyDataSetChanged(); 
		 }
		 super.settv_paneltext_Message(getResources().getString(R.string.airplaylist_playlst)+"("+Integer.toString(MusicSerializableUnit.playListListBean.getPlayList().size())+")");
		 // The fresh array drops earlier marks, and its length equals the current playlist count,
		 // so positions passed to onItemClick stay in range.
		 listSelectd = new boolean[MusicSerializableUnit.playListListBean.getPlayList().size()];
		 
	 }
	 
	 /**
	  * Appends a new playlist with the given name and a music count of 0, refreshes the view, then
	  * saves. Empty names are filtered out by the input dialog before it gets here.
	  */
	 private void addPlayList(String valueString)
	 {
		 PlayListBean playListBean=new PlayListBean();
		 playListBean.setname(valueString);
		 playListBean.setmusic_num(0);
		 MusicSerializableUnit.playListListBean.AddPlayListBean(playListBean);
		 this.updateAdapter(false,false);
		 MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
	 }
	
	 /**
	  * Each removal shifts later playlists down by one, so the index is reduced by the number
	  * already removed. For example, with [A,B,C,D,E] and rows 1 and 3 marked, index 1 removes B,
	  * leaving [A,C,D,E] and delecnt at 1; then 3-1=2 removes D.
	  */
	 private void deletePlayList()
	 {
		 int delecnt=0;
		 for(int iLoop=0;iLoop<listSelectd.length;iLoop++)
		 {
			 if(listSelectd[iLoop])
			 {
				 MusicSerializableUnit.playListListBean.RemovePlayListBean(iLoop-delecnt);
				 delecnt++;
			 }
			 
		 }
		 
		 // The list is rebuilt still in checkbox mode, and mHandler later switches it back to
		 // browse mode.
		 this.updateAdapter(true,true);
		 MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
	 }
	 
	 /**
	  * Disables or enables the parent's return, add and select-device controls, so that in edit
	  * mode the user can leave only through the edit bar.
	  */
	 private void setButtonEnable(boolean bEnabled)
	 {
           super.set_ReturnEnable(bEnabled);
		   super.set_AddEnable(bEnabled);
		   super.set_selDevEnable(bEnabled);
	 }
	 
	 /**
	  * In browse mode a tap opens Airplay_AListActivity for that playlist, passing its position as
	  * a string key with type "PlayListItem" and request code 2. In edit mode a tap toggles the
	  * row's mark instead.
	  */
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	 {
		 if(ll_turnpage.getVisibility()==View.VISIBLE)
		 {
			 Intent intent = new Intent(this, Airplay_AListActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("GetMusic_KeyID", Integer.toString(position));
			 bundle.putString("GetMusic_IDType", "PlayListItem");
			 intent.putExtras(bundle);
			 // Highlights the tapped row before the next screen opens.
			 adapter.setSelectViewIndex(position);
			 adapter.notifyDataSetChanged();
			 this.startActivityForResult(intent, 2);
		 }
		 else
		 {
			 // setSelectView returns the row's new mark state, which is kept here for
			 // deletePlayList.
			 listSelectd[position]=adapter.setSelectView(position, view);
		 }
	     
	 }
	 
	 /**
	  * Returning true consumes the long press, so onItemClick does not also fire for the same
	  * touch.
	  */
	 public boolean onItemLongClick(AdapterView<?> parent, View view,
			 						int position, long id) 
	 {
		 
		 index_itemlongclick=position;
		 // rebuild the rename dialog so it shows the item just long-clicked
		 removeDialog(SING_MODIFY_DIALOG);
		 showDialog(SING_MODIFY_DIALOG);
     	 return true;
	 }
	
	 /**
	  * Routes the parent's header controls and the edit-bar buttons. Any other view goes to
	  * onTurnClick.
	  */
	 public void onClick(View v) 
	 {
		if(v==super.get_ReturnTextView())
		{ 
			 onBackPressed();
		}
		else if(v==super.get_AddTextView())
		{
			showDialog(SING_INPUT_DIALOG);
		}
		else if(v==super.get_ClearTextView())
		{
			 // With no playlists, a message is shown instead of entering edit mode.
			 if(MusicSerializableUnit.playListListBean.getPlayList().size()==0)
			 {
				 Activity_Property.MessageBox(this, this.getResources().getString(R.string.aplaylistdeleted));
			 }
			 else
			 {
				 // Enters edit mode by swapping the bars, rebuilding the list with checkboxes and
				 // disabling the header controls.
				 ll_playlist_edit_bar.setVisibility(View.VISIBLE);
			     ll_turnpage.setVisibility(View.GONE);
			     this.updateAdapter(true,true);
			     setButtonEnable(false);
			 }
		}
		else if(v==super.get_SelDevTextView())
		{
			super.onselDevClick();
		}
		else if(v==playlist_edit_button_addto)
		{
			 
		}
		else if(v==playlist_edit_button_remove)
		{
			 this.showDialog(LIST_DELETE_DIALOG);
		}
		else if(v==playlist_edit_button_cancel)
		{
			 // Leaves edit mode without deleting anything, and the rebuild clears all marks.
			 ll_playlist_edit_bar.setVisibility(View.GONE);
		     ll_turnpage.setVisibility(View.VISIBLE);
		     updateAdapter(true,false);
		     setButtonEnable(true);
		}
		else 
         onTurnClick(v);
	 }
	 
	 /**
	  * Reacts only to result code 2, regardless of request code, by rebuilding the list in browse
	  * mode.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)//startActivityForResult
     {
		 if(2==resultCode)
		 {
			data.getExtras();
			this.updateAdapter(true,false);
		 }
		super.onActivityResult(requestCode, resultCode, data);
     }  
	 
	 @Override
	 public void onBackPressed()
	 {
	  	super.onBackPressed();
	 }

	 /**
	  * Managed dialogs are built once per id and then reused, which is why the input dialog clears
	  * its text after each use and the rename dialog is removed before each show.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) 
	 {
	     switch(id)
	     {
		     case SING_INPUT_DIALOG: 
		     {
			   final EditText editText=new EditText(this);
			   AlertDialog.Builder builder=new AlertDialog.Builder(this);
			   builder.setTitle(this.getResources().getString(R.string.aplaylist_createplaylist));
			   builder.setView(editText);
			   builder.setPositiveButton(this.getResources().getString(R.string.aplaylist_ok), new DialogInterface.OnClickListener() 
			   {  
			         public void onClick(DialogInterface dialog, int which) 
			         {  
			        	String valueString=editText.getText().toString();
			        	// Empty input adds nothing.
			        	if(!valueString.equalsIgnoreCase(""))
			        	{
			        		addPlayList(valueString);
			        	}
			        	// Clears the field because the same dialog instance appears on the next
			        	// showDialog.
			        	editText.setText("");
			         }
			   });
			   builder.setNegativeButton(this.getResources().getString(R.string.aplaylist_cancel), new DialogInterface.OnClickListener() 
			   {  
			         public void onClick(DialogInterface dialog, int which) 
			         { 
			            editText.setText("");
			         }  
			   });   
			   return builder.create();
		     }
		     case LIST_DELETE_DIALOG:
		     {
		    	 AlertDialog.Builder builder = new AlertDialog.Builder(this); 
				 builder.setTitle(this.getResources().getString(R.string.ask_remove_playlist));
				 builder.setPositiveButton(this.getResources().getString(R.string.aplaylist_ok), 
		                      new DialogInterface.OnClickListener() 
				 			{
		                          public void onClick(DialogInterface dialog, int which) 
		                          { 
		                        	  // Deletes the marked playlists and re-enables the controls,
		                        	  // then posts DELETE_BUTTON_HANDLER so that the return to
		                        	  // browse mode runs after this click handler returns.
		                        	  deletePlayList();
		                        	  setButtonEnable(true);
		                        	  Message msg = new Message();  
									  msg.what = DELETE_BUTTON_HANDLER; 
									  mHandler.sendMessage(msg); 
								  }
				 			}
		                  );
		           builder.setNegativeButton(this.getResources().getString(R.string.aplaylist_cancel),
				   			new DialogInterface.OnClickListener()
		                    {  
		                          public void onClick(DialogInterface dialog, int which) 
		                          { 
		                        	// Only the header controls are re-enabled, and the edit bar
		                        	// and its marks stay as they were.
		                        	setButtonEnable(true);
		                          }  
		                    }
				   	 );   
		               return builder.create();
		     }
		     case SING_MODIFY_DIALOG:
		     {
		    	 // The bean is looked up when the dialog is built, so it matches the long-clicked
		    	 // row only because onItemLongClick removes the old dialog first.
		    	 final PlayListBean playListBean=MusicSerializableUnit.playListListBean.getPlayList().get(index_itemlongclick);
		    	 final EditText editText=new EditText(this);
		    	 editText.setText(playListBean.getname());
				 AlertDialog.Builder builder=new AlertDialog.Builder(this);
				 builder.setTitle(this.getResources().getString(R.string.ask_rename_list_title));
				 builder.setView(editText);
				 builder.setPositiveButton(this.getResources().getString(R.string.aplaylist_ok), new DialogInterface.OnClickListener() 
				   {  
				         public void onClick(DialogInterface dialog, int which) 
				         {  
				        	 String valueString=editText.getText().toString();
							 if(!valueString.equalsIgnoreCase(""))
							 {
								 // Renames the bean, stores it back at the same index, saves, and
								 // refreshes the list.
								 playListBean.setname(valueString);
								 MusicSerializableUnit.playListListBean.SetPlayListBean(playListBean,index_itemlongclick);
								 MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
								 updateAdapter(false,false);
							 }
				         }
				   });
				 builder.setNegativeButton(this.getResources().getString(R.string.aplaylist_cancel), new DialogInterface.OnClickListener() 
				   {  
				         public void onClick(DialogInterface dialog, int which) 
				         { 
				        	
				         }  
				    });   
			      return builder.create();
		     }
	     }
	  // Any other id yields no dialog.
	  return null;
	 }

	 /**
	  * This Handler is created with the activity on the main thread, so handleMessage runs there
	  * and can change views.
	  */
	 private Handler mHandler = new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg) 
		 {         
			 switch (msg.what) 
	         {       
				 case DELETE_BUTTON_HANDLER:                 
					 ll_playlist_edit_bar.setVisibility(View.GONE);
				     ll_turnpage.setVisibility(View.VISIBLE);
				     updateAdapter(true,false);
				     setButtonEnable(true);
					 break;
			} 
	         super.handleMessage(msg); 
	      } 
	}; 
}
