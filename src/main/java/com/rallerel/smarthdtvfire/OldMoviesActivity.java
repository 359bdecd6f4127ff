/*
 * Runs a video-on-demand browser with three parts: a list of categories, an expandable list of the
 * movies in the chosen category (a series expands into its episodes), and a detail panel filled
 * from the selected movie. All loading goes through one first-in-first-out queue of DownloadItem
 * entries. downloadMovieList adds an entry unless an equal one is queued, and dequeueDownload
 * starts a DownloadMovieList task for the head only while gettingMovieList is false.
 * onMovieListDownloaded then removes the head on the UI thread and starts the next entry.
 * MovieAdapter requests a page whenever it is asked for a row past the loaded data, so scrolling
 * drives paging. Playback goes to PlayerActivity either directly or through AsyncTuneRunnable,
 * which first asks the server for a temporary URL; a censored title waits for the PinDialog
 * answer.
 */
package com.rallerel.smarthdtvfire;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class OldMoviesActivity extends Activity implements PinListener, SeriesListener, SearchMovieListener 
{
   final String TAG = "OldMoviesActivity";
   
   /**
    * True from the moment dequeueDownload starts a task until onMovieListDownloaded handles its
    * result; while it is true no second task is started, so at most one download runs at a time.
    */
   boolean gettingMovieList;
   Thread currentDownloadThread;
   /**
    * The running task, kept so onDestroy can cancel it.
    */
   DownloadMovieList currentDownloadTask;
   EditText searchET;
   Button searchButton;
   ListView catsList;
   ExpandableListView expandableListView;
   MovieAdapter adapter;
   /**
    * Group index of the currently expanded movie, or -1 before any group has been expanded.
    */
   private int lastExpandedPosition = -1;
   int lastIdx;
   VodCategory lastCat;
   /**
    * Censored channel held while the PIN dialog is open; onApplyPin and onCancelPin both clear it.
    */
   VodChannel waitPinChannel;
   /**
    * Last series group the user clicked; child clicks tune episodes of this channel, so a child
    * click does nothing before any series group was clicked.
    */
   VodChannel waitSeriesChannel;
   /**
    * Copy of waitSeriesChannel's episode list, indexed by child position in onChildClick.
    */
   List<String> seriesListIs = new ArrayList<String>(); 
   /**
    * One-based number of the last clicked episode, for example "3" for the third child; static, so
    * it outlives this activity instance.
    */
   public static String childEpisodeNum = "";
   public static boolean ifChildEpisode = false;
   /**
    * Static flag set in onDestroy and reset in onCreate; it stops the timer and makes
    * onMovieListDownloaded ignore results that arrive after the activity is gone.
    */
   static boolean destroying = false;
   
   TextView rating,age,movieName,genre,year,length,director,actors,description;
   ImageView poster;
   
   /**
    * Current free-text search; updateMovieSearchList compares it with the text a task started
    * with.
    */
   String searchedMovie = null;
   String abcMovie = null;
   /**
    * One category object reused for every search; it is locked on because the background task adds
    * results to it while the UI thread reads and clears it.
    */
   VodCategory movieSearchList = new VodCategory();
   
   
   
   /**
    * Queue entry for one page range of a category. Two entries without a category are equal.
    * Otherwise the search flag must match, ids compare ignoring case, and start and end must be
    * equal; search entries must also hold the same search text. equals is used only by the scan in
    * downloadMovieList.
    */
   class DownloadItem
   {
      public VodCategory cat;
      public int start;
      public int end;
      String searched = searchedMovie, abc = abcMovie; // the search text when queued
      public DownloadItem(VodCategory cat, int start, int end)
      {
         this.cat = cat;
         this.start = start;
         this.end = end;
      }
      @Override
      public boolean equals(Object obj)
      {
         if(obj instanceof DownloadItem)
         {
            DownloadItem itm = (DownloadItem)obj;
            // With both categories null the entries stand for the one categories fetch, so only
            // one such fetch can be queued at a time.
            if(itm.cat == null && this.cat == null)
               return true;
            else if(itm.cat == null || this.cat == null)
               return false;
            if(itm.cat.isSearch() != this.cat.isSearch())
               return false;
            // movieSearchList is the same object for every search, so the text is what tells an
            // old search entry from a new one; a new text therefore queues its own entry.
            if(this.cat.isSearch() && !(TextUtils.equals(itm.searched, searched) && TextUtils.equals(itm.abc, abc)))
               return false;
            if(itm.cat.getId().equalsIgnoreCase(this.cat.getId()) && itm.start == this.start && itm.end == this.end)
               return true;
         }
         return false;
      }
   };
   /**
    * Download queue; the head stays in the list while its task runs, so a request for the same
    * range is found as a duplicate, and only onMovieListDownloaded removes it.
    */
   List<DownloadItem> downloads = new ArrayList<DownloadItem>();
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) 
   {
      // Returning true consumes the search key so no other handler reacts to it.
      if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) 
      {
         return true;
      }
      
      return super.onKeyDown(keyCode, event);
   }
   
   private void clearMovieSearchList()
   {
      // Locks the same object the background task writes under, so a clear never overlaps an add.
      synchronized(movieSearchList)
      {
         movieSearchList.clearVodChannels();
      }
   }
   
   /**
    * Called from the download background thread. Censored channels are left out of search results,
    * and a null result adds nothing. Results of a search whose text has changed since it started
    * are dropped too, as the new search is queued after it.
    */
   private void updateMovieSearchList(Vector<VodChannel> vod, String searched, String abc)
   {
      if(vod == null) return;
      synchronized(movieSearchList)
      {
         if(!TextUtils.equals(searched, searchedMovie) || !TextUtils.equals(abc, abcMovie))
         {
            movieSearchList.clearVodChannels(); // drops the total that the old search set too
            return;
         }
         for(VodChannel ch:vod)
         {
            if(ch.isCensored())
               continue;
            movieSearchList.addVodChannel(ch);
         }
      }
   }
   
   private VodChannel getMovieSearchList(int i)
   {
      synchronized(movieSearchList)
      {
         // Reads under the same lock as the writers; an index outside the list throws
         // IndexOutOfBoundsException from List.get.
         return movieSearchList.getVodChannels().get(i);
      }
   }
   
   private int sizeMovieSearchList()
   {
      synchronized(movieSearchList)
      {
         return movieSearchList.getVodChannels().size();
      }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_old_movies);
      // Full screen with the action bar hidden; Lollipop and later also go through
      // Launcher.hideActionBar.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().getDecorView().setSystemUiVisibility(8);
      ActionBar actionBar = getActionBar();
      if (actionBar != null)
         actionBar.hide();
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
         Launcher.hideActionBar(this);
      
      // Clears the shared catalogue caches before any download, so categories and movies from an
      // earlier visit are not shown with new data.
      ChannelManager.movieList.clear();
      ChannelManager.vodCategories.clear();
      VodCategory.clear();
      VodChannel.clear();
      
      searchET = (EditText) findViewById(R.id.search_et);
      searchButton = (Button) findViewById(R.id.movie_drama_search_button);
      // Keeps the soft keyboard hidden until the search field is touched.
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      searchButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
            // Empty text only shows a toast; any other text starts a free-text search with no
            // letter filter.
            if (searchET!=null && searchET.getText().toString().isEmpty()) 
            {
                Toast.makeText(OldMoviesActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
            }
            else 
                onMainSearch(searchET.getText().toString(), null);
         }
      });
      catsList = (ListView) findViewById(R.id.cat_list);      
      expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
      
      rating = (TextView) findViewById(R.id.rating);
      age = (TextView) findViewById(R.id.age);
      movieName = (TextView) findViewById(R.id.movie_name_is);
      genre = (TextView) findViewById(R.id.genre);
      year = (TextView) findViewById(R.id.year);
      length = (TextView) findViewById(R.id.length);
      director = (TextView) findViewById(R.id.director);
      actors = (TextView) findViewById(R.id.actors);
      description = (TextView) findViewById(R.id.description);
      poster = (ImageView) findViewById(R.id.poster);
      
      catsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
      {
         @Override
         public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
         {
            // Clicks are ignored until the category list has its adapter, so the positions below
            // index a filled category list.
            if(catsListEmpty) return;
            // The row position indexes ChannelManager.getVodCategories, so its order has to match
            // the strings the list adapter was built from.
            VodCategory cat = ChannelManager.getVodCategories().get(position);
            if(adapter == null)
               adapter = new MovieAdapter(OldMoviesActivity.this);
            adapter.setCategory(cat);
            // Category "*" that is not a search is read from ChannelManager's shared movie list;
            // any other category is read from its own channel list, the same split the adapter
            // makes.
            if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
            {
               // Only pages 0 to 1 are requested, and only when fewer than one page is loaded;
               // with a page size of 14 and 5 movies loaded, the request is queued.
               if(ChannelManager.getMovieList().size() < cat.getMaxPageItems())
                  downloadMovieList(cat,  0, 1);
            }
            else
            {
               // A total of 0 means the category has not been fetched yet, so the first page is
               // requested even if the channel list is not empty.
               if(cat.getTotalItems() == 0 || cat.getVodChannels().size() < cat.getMaxPageItems())
                  downloadMovieList(cat,  0, 1);
            }
            adapter.notifyDataSetChanged();
            // Setting the adapter again rebinds the list to the newly chosen category.
            expandableListView.setAdapter(adapter);
         }
      });
      
      expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
      {
         @Override
         public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) 
         {
            VodCategory cat = adapter.getCategory();
            VodChannel vod = null;
            // Picks the same data source as the adapter; a position past the loaded data leaves
            // vod null and the click falls through.
            if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
            {
               if(ChannelManager.getMovieList().size() > groupPosition)
                  vod = ChannelManager.getMovieList().get(groupPosition);
            }
            else
            {
               if(cat.getVodChannels().size() > groupPosition)
                  vod = cat.getVodChannels().get(groupPosition);
            }
            if(vod != null)
            {
               // A series is not played: it is remembered for the child click, and returning false
               // lets the list expand it into its episodes.
               if(vod.getSeries().size() > 0)
               {
                  waitSeriesChannel = vod;
                  seriesListIs.clear();
                  seriesListIs.addAll(vod.getSeries());
                  
                  return false;
               }
               if(vod.isCensored())
               {
                  waitPinChannel = vod;
                  // Playback waits for the PIN; the answer comes back through onApplyPin or
                  // onCancelPin.
                  new PinDialog(OldMoviesActivity.this, OldMoviesActivity.this).show();
                  return true;
               }
               if(vod.useCustomProtocol())
               {
                  // Tuning needs network calls, so it runs on its own thread, and
                  // AsyncTuneRunnable posts the result back to asyncTune on the UI thread.
                  new Thread(new AsyncTuneRunnable(OldMoviesActivity.this, vod.streamUrl(), vod)).start();
                  return true;
               }
               else
               {
                  Intent intent = new Intent(OldMoviesActivity.this, PlayerActivity.class);
                  intent.putExtra("url", vod.streamUrl());
                  intent.putExtra("description", vod.getActors());
                  intent.putExtra("logo", vod.logoUrl());
                  intent.putExtra("name", vod.channelName());
                  // Request code 200 is not acted on in onActivityResult beyond hiding the bars
                  // again.
                  startActivityForResult(intent, 200);
               }
            }
            return false;
         } 
      });
      
      expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
      {
         @Override
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            if(waitSeriesChannel != null)
            {
               // Splits the stream value on spaces and passes its last token; a value without
               // spaces gives one token, the whole string.
               String [] tk = waitSeriesChannel.streamUrl().split(" ");
               waitSeriesChannel.setSelectedSerie(seriesListIs.get(childPosition));
               childEpisodeNum = String.valueOf(childPosition+1);
               ifChildEpisode = true;
               // The chosen episode is stored on the channel first, so AsyncTuneRunnable passes it
               // to createVodTmpUrl.
               new Thread(new AsyncTuneRunnable(OldMoviesActivity.this, tk[tk.length-1], waitSeriesChannel)).start();
            }
            
            // The click is always consumed, even when no series channel is waiting.
            return true;
         }
      });

      expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
      {
         public void onGroupCollapse(int groupPosition) 
         {
         }
      });
      
      expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
      {
         @Override
         public void onGroupExpand(final int groupPosition) 
         {
            // keep only one group expanded at a time
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) 
            {
               if(expandableListView.isGroupExpanded(lastExpandedPosition))
                  expandableListView.collapseGroup(lastExpandedPosition);
            }
            lastExpandedPosition = groupPosition;
            // Selects the expanded group half a second later, after the expand itself has been
            // handled.
            new Handler().postDelayed(new Runnable()
            {
               @Override
               public void run()
               {
                  expandableListView.setSelection(groupPosition);
               }
            }, 500);
         }
      });
      
      // From KitKat on, the detail panel follows the selected row; on older versions getGroupId
      // fills it instead.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         expandableListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
            {
               VodChannel vod = null;
               try
               {
                  // The channel is found by the text of the row's label; episode rows read
                  // "Episode No. n" and are skipped, and any failure, such as a missing label
                  // view, just leaves the panel unchanged.
                  TextView tv = (TextView)selectedView.findViewById(R.id.label);
                  if(tv != null)
                  {
                     String s = tv.getText().toString().trim();
                     if(!s.startsWith("Episode No"))
                        vod = VodChannel.lookupChannel(tv.getText().toString());
                  }
               }
               catch(Exception ex){}
               if(vod != null)
               {
                  rating.setText(vod.getRatingImdb());
                  age.setText(vod.getAge());
                  movieName.setText(vod.channelName());
                  genre.setText(vod.channelCategory());
                  year.setText(vod.getYear());
                  length.setText(vod.getTime());
                  director.setText(vod.getDirector());
                  actors.setText(vod.getActors());
                  description.setText(vod.channelDescription());
                  try {
                     // The placeholder shows until Picasso has loaded the poster; a load error is
                     // only printed.
                     Picasso.with(OldMoviesActivity.this).load(vod.logoUrl()).placeholder(R.drawable.placefinal).into(poster);
                  } catch (Exception e1) {
                     e1.printStackTrace();
                  }
               }
            }
   
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
      
            }
         });
      }
      
      // With no categories cached, a null-category entry is queued, which fetches the categories
      // and then the first page of "*".
      if(ChannelManager.getVodCategories().isEmpty())
      {
         downloadMovieList(null, 0, 1);
      }
      else 
      {
         // With categories cached, both lists are built from the cache and the download result
         // handler is run directly to refresh the movie list.
         catsList.setAdapter(new MobileChannelCustomArrayAdapter(this, ChannelManager.getVodCategoriesString()));
         catsList.invalidate();
         catsListEmpty = false;
         VodCategory cat = VodCategory.lookupCategoryByNumber("*");
         if(cat != null)
         {
            adapter = new MovieAdapter(this);
            adapter.setCategory(cat);
            expandableListView.setAdapter(adapter);
            expandableListView.invalidate();
         }
         onMovieListDownloaded(null); 
      }
      // destroying is static, so a previous instance may have left it true; it is reset before the
      // timer starts.
      destroying = false;
      // Starts a loop that reposts itself every second until destroying is set.
      timer.run();
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      new Handler().postDelayed(new Runnable() 
      {
           @Override
           public void run() 
           {
           }
       }, 5000);
      getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() 
      {
         @Override
         public void onSystemUiVisibilityChange(int visibility) 
         {
            // Whenever the system bars come back, they are hidden again two seconds later on
            // Lollipop and later.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) 
            {
               new Handler().postDelayed(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        Launcher.hideActionBar(OldMoviesActivity.this);
                  }
               }, 2000);
            }
         }
      });
      // Starts focus on the category list rather than the search field, so the keyboard is not
      // opened.
      catsList.requestFocus();
      searchET.clearFocus();
   }
   
   /**
    * True until the category list has been given its adapter; category clicks are ignored while it
    * is true.
    */
   boolean catsListEmpty = true;
   Runnable timer = new Runnable()
   {
      @Override
      public void run()
      {
         // The only work is rescheduling; setting destroying ends the chain at the next tick.
         if(destroying) return;
         new Handler().postDelayed(timer, 1000);
      }
   };
   
   @Override
   protected void onActivityResult(int request, int result, Intent data)
   {
      Log.d(TAG, "onActivityResult req=" + request + ", res=" + result);
      // Request 100 reloads the categories if the cache is empty; every result hides the bars
      // again.
      if(request == 100)
      {
         if(ChannelManager.getVodCategories().isEmpty())
         {
            downloadMovieList(null, 0, 1);
         }
      }
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
         Launcher.hideActionBar(OldMoviesActivity.this);
   }
   
   /**
    * Queues a page range unless an equal entry is already waiting, then tries to start the head.
    * Start and end are page numbers: a row at position 30 with 14 items per page gives page 2 and
    * the request (2, 3). Repeated calls for rows of the same page therefore add one entry.
    */
   public void downloadMovieList(VodCategory cat, int start, int end)
   {
      boolean found = false;
      DownloadItem dw = new DownloadItem(cat, start, end);
      for(DownloadItem dl:downloads)
      {
         if(dl.equals(dw))
         {
            found = true;
            Log.d("downloads", "found same download item " + start + " " + end);
            break;
         }
      }
      if(!found)
      {
         downloads.add(dw);
      }
      dequeueDownload();
   }
   
   /**
    * Starts the head entry only when no task runs; later entries wait until onMovieListDownloaded
    * removes the head.
    */
   void dequeueDownload()
   {
      if(!downloads.isEmpty() && !gettingMovieList)
      {
         Log.d(TAG, "dequeueDownload: " + downloads.size());
         DownloadItem di = downloads.get(0);
         gettingMovieList = true;
         currentDownloadTask = new DownloadMovieList(this, di.cat, di.start, di.end);
         // The search text comes from the queue entry, not from the current fields, so the task
         // can later tell whether the search changed while it was queued.
         currentDownloadTask.searched = di.searched;
         currentDownloadTask.abc = di.abc;
         currentDownloadTask.execute();
      }
   }
   
   @Override
   public void onDestroy()
   {
      // Set first, so a result that still arrives is dropped by onMovieListDownloaded;
      // cancel(true) also interrupts the background work.
      destroying = true;
      if(currentDownloadTask != null)
         currentDownloadTask.cancel(true);
      currentDownloadTask = null;
      if(currentDownloadThread != null && currentDownloadThread.isAlive())
      {
         currentDownloadThread.stop();
      }
      currentDownloadThread = null;
      super.onDestroy();
   }
   
   /**
    * Adapter for the movie list. Groups are the movies of cat and children are the episode strings
    * of a series. The group count is the server's total, not the loaded count, so each access past
    * the loaded data queues that row's page and returns an empty value until it arrives.
    */
   class MovieAdapter extends BaseExpandableListAdapter 
   {
      private LayoutInflater inflater;
      private OldMoviesActivity activity;
      VodCategory cat;
      /**
       * Position passed to the last getGroupId call; used to restore the selection after the
       * adapter is set again on older versions.
       */
      int lastId = -1;
   
      public MovieAdapter(OldMoviesActivity activity) 
      {
         this.activity = activity;
         inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
      }
   
      public void setCategory(VodCategory cat)
      {
         this.cat = cat;
      }
      
      public VodCategory getCategory()
      {
         return this.cat;
      }
      
      public int getLastId()
      {
         return lastId;
      }
      
      @Override
      public int getGroupCount() 
      {
         // Using the total lets the list show its full length before all pages have arrived.
         int ret = cat.getTotalItems();
         Log.d(TAG, "getGroupCount() " + ret);
         return ret;
      }
   
      @Override
      public int getChildrenCount(int groupPosition) 
      {
         if(groupPosition < 0) return 0;
         if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
         {
            // The row is counted but not loaded yet, so its page is queued and no children are
            // reported; with 14 items per page, row 20 queues page 1.
            if(groupPosition >= ChannelManager.getMovieList().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getChildrenCount: call1");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return 0;
            }
            // For a non-series movie the series list is empty, giving 0 children.
            return ChannelManager.getMovieList().get(groupPosition).getSeries().size();
         }
         else
         {
            if(groupPosition >= cat.getVodChannels().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();            
               Log.d(TAG, "getChildrenCount: call2");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return 0;
            }
            return cat.getVodChannels().get(groupPosition).getSeries().size();
         }
      }
   
      @Override
      public Object getGroup(int groupPosition) 
      {
         if(groupPosition < 0) return null;
         if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
         {
            // Returns null for a row that is not loaded yet, after queueing its page.
            if(groupPosition >= ChannelManager.getMovieList().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getGroup: 1");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return null;
            }
            return ChannelManager.getMovieList().get(groupPosition);
         }
         else
         {
            if(groupPosition >= cat.getVodChannels().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getGroup: 2");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return null;
            }
            return cat.getVodChannels().get(groupPosition);
         }
      }
   
      @Override
      public Object getChild(int groupPosition, int childPosition) 
      {
         if(groupPosition < 0) return null;
         if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
         {
            // Same paging rule as getGroup; a loaded row returns the episode string at
            // childPosition.
            if(groupPosition >= ChannelManager.getMovieList().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getChild: 1");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return null;
            }
            return ChannelManager.getMovieList().get(groupPosition).getSeries().get(childPosition);
         }
         else
         {
            if(groupPosition >= cat.getVodChannels().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getChild: 2");
               this.activity.downloadMovieList(cat, pg,  pg + 1);
               return null;
            }
            return cat.getVodChannels().get(groupPosition).getSeries().get(childPosition);
         }
      }
   
      @Override
      public long getGroupId(int groupPosition) 
      {
         // Records the position for the selection restore after a refresh.
         lastId = groupPosition;
         
         // Before KitKat the selection listener is not installed, so the detail panel is filled
         // here; getGroup may also queue the row's page.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
         {
            VodChannel vod = (VodChannel)getGroup(lastId);
            if(vod != null)
            {
               rating.setText(vod.getRatingImdb());
               age.setText(vod.getAge());
               movieName.setText(vod.channelName());
               genre.setText(vod.channelCategory());
               year.setText(vod.getYear());
               length.setText(vod.getTime());
               director.setText(vod.getDirector());
               actors.setText(vod.getActors());
               description.setText(vod.channelDescription());
               try {
                  Picasso.with(OldMoviesActivity.this).load(vod.logoUrl()).placeholder(R.drawable.placefinal).into(poster);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }
            }
         }
         return groupPosition;
      }
   
      @Override
      public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) 
      {
         // Inflates only when no view is offered for reuse.
         if (convertView == null) 
         {
            convertView = inflater.inflate(R.layout.category_text_item2, parent, false);
         }
         
         TextView tv = (TextView)convertView.findViewById(R.id.label);
         if(cat.getId().equalsIgnoreCase("*") && !cat.isSearch())
         {
            // An unloaded row shows "Loading..." until the page arrives and notifyDataSetChanged
            // redraws it with the name.
            if(groupPosition >= ChannelManager.getMovieList().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getGroupView: 1");
               activity.downloadMovieList(cat, pg,  pg + 1);
               tv.setText("Loading...");
            }
            else
            {
               tv.setText(ChannelManager.getMovieList().get(groupPosition).channelName());
            }
         }
         else
         {
            if(groupPosition >= cat.getVodChannels().size() && groupPosition < cat.getTotalItems())
            {
               int pg = groupPosition / cat.getMaxPageItems();
               Log.d(TAG, "getGroupView: 2  " + groupPosition + " " + cat.getVodChannels().size());
               activity.downloadMovieList(cat, pg,  pg + 1);
               tv.setText("Loading...");
            }
            else
            {
               tv.setText(cat.getVodChannels().get(groupPosition).channelName());
            }
         }
         return convertView;
      }
   
      @Override
      public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) 
      {
         // Children are episode strings, shown with the "Episode No. " prefix that the selection
         // listener uses to skip episode rows.
         final String children = (String) getChild(groupPosition, childPosition);
         if (convertView == null) 
         {
            convertView = inflater.inflate(R.layout.expandable_list_item, parent, false);
         }
         TextView tv = (TextView)convertView.findViewById(R.id.label);
         tv.setText("Episode No. " + children);
         return convertView;
      }
   
      @Override
      public long getChildId(int groupPosition, int childPosition) 
      {
         return childPosition;
      }
   
      @Override
      public boolean hasStableIds() 
      {
         // Ids are plain positions and change when the data changes.
         return false;
      }
      
      @Override
      public boolean isChildSelectable(int groupPosition, int childPosition) 
      {
         return true;
      }
   }
   
   /**
    * Groups are the header strings, and each group's children are the string list stored under
    * that header in the map.
    */
   class ExpandableListAdapter extends BaseExpandableListAdapter 
   {
      private Context _context;
      private List<String> _listDataHeader; 
      private HashMap<String, List<String>> _listDataChild;
   
      public ExpandableListAdapter(Context context, List<String> listDataHeader,
            HashMap<String, List<String>> listChildData) 
      {
         this._context = context;
         this._listDataHeader = listDataHeader;
         this._listDataChild = listChildData;
      }
   
      @Override
      public Object getChild(int groupPosition, int childPosititon) 
      {
          // The header at groupPosition is the key into the child map.
          return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
      }
   
      @Override
      public long getChildId(int groupPosition, int childPosition) 
      {
          return childPosition;
      }
   
      @Override
      public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
      {
          final String childText = (String) getChild(groupPosition, childPosition);

          if (convertView == null) 
          {
              LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              convertView = infalInflater.inflate(R.layout.expandable_list_item, null);
          }

          return convertView;
      }
   
      @Override
      public int getChildrenCount(int groupPosition) 
      {
          return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
      }
   
      @Override
      public Object getGroup(int groupPosition) 
      {
          return this._listDataHeader.get(groupPosition);
      }
   
      @Override
      public int getGroupCount() 
      {
          return this._listDataHeader.size();
      }
   
      @Override
      public long getGroupId(int groupPosition) 
      {
          return groupPosition;
      }
   
      @Override
      public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
      {
          String headerTitle = (String) getGroup(groupPosition);
          if (convertView == null) {
              LayoutInflater infalInflater = (LayoutInflater) this._context
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          }

          return convertView;
      }
   
      @Override
      public boolean hasStableIds() 
      {
          return false;
      }
   
      @Override
      public boolean isChildSelectable(int groupPosition, int childPosition) 
      {
          return true;
      }
   }
   
   public boolean isGettingMovieList()
   {
      return gettingMovieList;
   }
   
   /**
    * Called on the UI thread once a categories fetch has stored its result. The first call fills
    * the category list; later calls refresh the movie list, using "*" when no category is given.
    */
   public void onMoviesListUpdate(VodCategory cat)
   {
      if(catsListEmpty)
      {
         catsList.setAdapter(new MobileChannelCustomArrayAdapter(this, ChannelManager.getVodCategoriesString()));
         catsList.invalidate();
         catsListEmpty = false;
      }
      else
      {
         if(cat == null)
            cat = VodCategory.lookupCategoryByNumber("*");
         if(adapter == null && cat != null)
         {
            adapter = new MovieAdapter(this);
            adapter.setCategory(cat);
            expandableListView.setAdapter(adapter);
            expandableListView.invalidate();
         }
         else if(adapter != null && gettingMovieList) 
         {
            if(cat.isSearch() && !adapter.getCategory().isSearch())
            {
               adapter.setCategory(cat);
            }
            adapter.notifyDataSetChanged();
            
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
               // setAdapter resets the list, so the position last seen by getGroupId is selected
               // again.
               int lastId = adapter.getLastId();
               expandableListView.setAdapter(adapter);
               expandableListView.setSelection(lastId);
            }
            else
            {
               expandableListView.invalidate();
            }
         }
      }
   }

   /**
    * UI-thread end of every download. It refreshes or creates the adapter, removes the finished
    * head from the queue, starts the next entry and reports a server error.
    */
   public void onMovieListDownloaded(VodCategory cat)
   {
      // Returning here also leaves the rest of the queue unstarted.
      if(destroying) return;
      if(adapter == null)
      {
         Log.d(TAG, "onMovieListDownloaded: adapter null");
         if(cat == null)
            cat = VodCategory.lookupCategoryByNumber("*");
         if(cat != null)
         {
            adapter = new MovieAdapter(this);
            adapter.setCategory(cat);
            expandableListView.setAdapter(adapter);
         }
      }
      else
      {
        Log.d(TAG, "onMovieListDownloaded: adapter not null");
        // A search result switches the adapter to the search category only when it shows a normal
        // one.
        if(cat != null && cat.isSearch() && !adapter.getCategory().isSearch())
        {
           adapter.setCategory(cat);
           Log.d(TAG, "onMovieListDownloaded: inside if: ");
        }
        adapter.notifyDataSetChanged();
        
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
           int lastId = adapter.getLastId();
           expandableListView.setAdapter(adapter);
           expandableListView.setSelection(lastId);
        }
        else
        {
           Log.d(TAG, "onMovieListDownloaded: invalidate calls");
           expandableListView.invalidate();
        }
      }
      // Only one task runs at a time, so the head is the entry that just finished; the flag must
      // be cleared before dequeueDownload, or the next entry would not start.
      downloads.remove(0);
      gettingMovieList = false;
      dequeueDownload();
      // Any non-zero last error from the protocol shows a dialog; its OK button closes the
      // activity.
      if(StalkerProtocol.getLastError() != 0)
      {
         // No second dialog is opened while one is already on screen.
         if(errorDialog == null || !errorDialog.isShowing())
         {
            if(Constants.stalkerProtocolStatus == 1)
            {
               errorDialog = new AlertDialog.Builder(this).create();
               errorDialog.setTitle("Connection problem");
               errorDialog.setMessage("No internet found. Please check your connection.\nOtherwise go to settings and reload server data.");
               errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
               {
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     finish();
                  }
               });
               errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
               {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                  }
               });
               try
               {
                  errorDialog.show();
               }
               catch(Exception ex){}
            }
            else
            {
               errorDialog = new AlertDialog.Builder(this).create();
               errorDialog.setTitle("Connection problem");
               errorDialog.setMessage("No internet found. Please check your connection.\nOtherwise go to settings and reload server data.");
               errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
               {
                  public void onClick(DialogInterface dialog, int id) 
                  {
                     dialog.cancel();
                     finish();
                  }
               });
               errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
               {
                  @Override
                  public void onDismiss(DialogInterface dialog) 
                  {
                  }
               });
               try
               {
                  errorDialog.show();
               }
               catch(Exception ex){}
            }
         }
      }
   }
   
   /**
    * The last error dialog, kept so its isShowing check can stop dialogs from stacking.
    */
   AlertDialog errorDialog = null;

   @Override
   public void onOpenSerie(String cmd)
   {
      
   }
   
   @Override
   public void onCancelSerie()
   {
   }
   
   /**
    * Background download for one queue entry. It makes sure a session exists, fetches categories,
    * a page of movies or search results, and hands back to the activity on the UI thread.
    */
   class DownloadMovieList extends AsyncTask<String, String, String> 
   {
      OldMoviesActivity context;
      int start, end;
      VodCategory cat;
      String searched, abc; // the search text of the queue entry, set by dequeueDownload
      
      public DownloadMovieList(OldMoviesActivity context, VodCategory cat, int start, int end)
      {
         this.context = context;
         this.start = start;
         this.end = end;
         this.cat= cat;
      }
      @Override
      protected String doInBackground(String ... params) 
      {
         // The flag is already set by dequeueDownload.
         context.gettingMovieList = true;
         
         boolean doLoop = false;
         int retryCount = 0;
         Vector<VodCategory> vct;
         Vector<VodChannel> vod;
         do
         {
            // A new bearer is fetched when none is stored or a 403 forced a retry. getProfiles
            // result 0 means success; result 2 with stored credentials tries a login and then the
            // profiles once more; any other result ends the task.
            if(StalkerThread.getAuth() == null || doLoop)
            {
               String bearer = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
               StalkerThread.setAuth(bearer);
               int result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
               if(result == 2 && StalkerThread.getActiveServer().isCredetialUsed())
               {
                  boolean b = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), bearer, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword());
                  if(b)
                  {
                     result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
                     // Returning null still runs onPostExecute, so the queue moves on and the
                     // error dialog can appear.
                     if(result != 0)
                        return null;
                  }
                  else
                     return null; // authentication failed !
               }
               else if(result != 0)
                  return null;
            }
            
            // A text search asks for page end; onMainSearch queues (0, 0) and onSearch (1, 1). The
            // loop is left without a 403 retry.
            if(cat != null && cat.isSearch() && searched != null)
            {
               vod = StalkerProtocol.searchVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, this.end, searched);
               context.updateMovieSearchList(vod, searched, abc);
               break;
            }
            else if(cat != null && cat.isSearch() && abc != null)
            {
               // With no text but a letter filter, movies are picked by that filter instead.
               vod = StalkerProtocol.pickVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, this.end, abc);
               context.updateMovieSearchList(vod, searched, abc);
               break;
            }
            
            if(cat == null)
            {
               vct = StalkerProtocol.getVodCategory(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
               // A 403 repeats the loop with a fresh bearer: retryCount reaches 1 and 2 while
               // below 3, so there are at most three attempts.
               if(StalkerProtocol.getLastError() == 403 && ++retryCount < 3)
               {
                  doLoop = true;
               }
               else
                  doLoop = false;
               // If the fetch returned no categories, nothing is stored and nothing is published.
               if(!vct.isEmpty())
               {
                  ChannelManager.updateVodCategories(vct, OldMoviesActivity.this);
                  // Publishing now lets the UI show the categories before the first movie page is
                  // fetched.
                  publishProgress(params);
                  for(VodCategory v:vct)
                  {
                     // The movie page comes from the "*" category, using this entry's start and
                     // end pages.
                     if(v.getId().equalsIgnoreCase("*"))
                     {
                        vod = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), v, this.start, this.end);
                        ChannelManager.updateMovieList(vod);
                        break;
                     }
                  }
               }
            }
            else
            {
               // Fetches the requested pages of the given category; there is no 403 retry on this
               // path.
               vod = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, this.start, this.end);
               ChannelManager.updateMovieList(vod);
            }
         }while(doLoop);
         return null;
      }
      
      @Override
      protected final void onProgressUpdate(String ... values)
      {
         Log.d(TAG, "onProgressUpdate: calls ");
         // Runs on the UI thread.
         OldMoviesActivity.this.onMoviesListUpdate(this.cat);
      }
      
      @Override
      protected final void onPostExecute(String result) 
      {
         Log.d(TAG, "onPostExecute: calls " + result);
         // Runs on the UI thread and advances the queue.
         context.onMovieListDownloaded(this.cat);
      }
   }
   
   /**
    * Runnable form of the same download without search support. It always reports through
    * runOnUiThread, also after a failed login leaves the loop early.
    */
   class MovieListDownloadThread implements Runnable
   {
      OldMoviesActivity context;
      VodCategory cat;
      int start, end;
      
      public MovieListDownloadThread(OldMoviesActivity context, VodCategory cat, int start, int end)
      {
         this.context = context;
         this.cat = cat;
         this.start = start;
         this.end = end;
      }
      
      public void run()
      {
         context.gettingMovieList = true;
         
         boolean doLoop = false;
         int retryCount = 0;
         Vector<VodCategory> vct;
         Vector<VodChannel> vod;
         do
         {
            if(StalkerThread.getAuth() == null || doLoop)
            {
               String bearer = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
               StalkerThread.setAuth(bearer);
               int result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
               if(result == 2 && StalkerThread.getActiveServer().isCredetialUsed())
               {
                  boolean b = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), bearer, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword());
                  if(b)
                  {
                     result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
                     if(result != 0)
                        break;
                  }
                  else
                     break; // authentication failed !
               }
               else if(result != 0)
                  break;
            }
            
            if(cat == null)
            {
               vct = StalkerProtocol.getVodCategory(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
               // Same retry rule as the task: at most three attempts while the answer is 403.
               if(StalkerProtocol.getLastError() == 403 && ++retryCount < 3)
               {
                  doLoop = true;
               }
               else
                  doLoop = false;
               if(!vct.isEmpty())
               {
                  ChannelManager.updateVodCategories(vct, OldMoviesActivity.this);
                  for(VodCategory v:vct)
                  {
                     if(v.getId().equalsIgnoreCase("*"))
                     {
                        vod = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), v, this.start, this.end);
                        ChannelManager.updateMovieList(vod);
                        break;
                     }
                  }
               }
            }
            else
            {
               vod = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, this.start, this.end);
               ChannelManager.updateMovieList(vod);
            }
         }while(doLoop);
         
         context.runOnUiThread(new Runnable()
         {
            public void run()
            {
               context.onMovieListDownloaded(cat);
            }
         });
      }
   }
   
   @Override
   public void onApplyPin(String pin)
   {
      // The PIN is compared with the parent password ignoring case; a wrong PIN only clears the
      // waiting channel, with no message.
      if(pin.equalsIgnoreCase(StalkerProtocol.getParentPassword()))
      {
         if(waitPinChannel.useCustomProtocol())
         {
            // Custom-protocol channels pass the last space-separated token of their stream value.
            String [] tk = waitPinChannel.streamUrl().split(" ");
            new Thread(new AsyncTuneRunnable(this, tk[tk.length-1], waitPinChannel)).start();
         }
         else
         {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("url", waitPinChannel.streamUrl());
            intent.putExtra("description", waitPinChannel.getActors());
            intent.putExtra("logo", waitPinChannel.logoUrl());
            intent.putExtra("name", waitPinChannel.channelName());
            startActivityForResult(intent, 0);
         }
      }
      waitPinChannel = null;
   }
   
   @Override
   public void onCancelPin()
   {
      waitPinChannel = null;
   }
   
   /**
    * Background step that turns a channel, with its selected episode if any, into a temporary play
    * URL, then calls asyncTune on the UI thread.
    */
   class AsyncTuneRunnable implements Runnable 
   {
      String streamUrl;
      OldMoviesActivity context;
      String cmd;
      VodChannel ch;
      
      public AsyncTuneRunnable(OldMoviesActivity context, String cmd, VodChannel ch)
      {
         this.context = context;
         this.cmd = cmd;
         this.ch = ch;
      }
       
      public void run() 
      {
         // Stays empty if the login fails, and asyncTune then falls back to the channel's own
         // stream value.
         streamUrl = "";
         boolean doLoop = false;
         int retryCount = 0;
         do
         {
            if(StalkerThread.getAuth() == null || doLoop)
            {
               String bearer = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
               StalkerThread.setAuth(bearer);
               int result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
               if(result == 2 && StalkerThread.getActiveServer().isCredetialUsed())
               {
                  boolean b = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), bearer, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword());
                  if(b)
                  {
                     result = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
                     if(result != 0)
                        break;
                  }
                  else
                     break; // authentication failed !
               }
               else if(result != 0)
                  break;
            }
            
            // Values that do not start with http, https, rtmp or rtsp are passed as they are; the
            // others are replaced by the channel's media path, for example "/media/42.mpg" for
            // channel number 42.
            String url = "/media/" + this.ch.channelNumber() + ".mpg";
            if(!this.ch.streamUrl().startsWith("http://") && !this.ch.streamUrl().startsWith("https://") && !this.ch.streamUrl().startsWith("rtmp://") && !this.ch.streamUrl().startsWith("rtsp://"))
               url = this.ch.streamUrl();
            streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), url, ch.getSelectedSerie(), "");
            // One retry with a fresh bearer: the first 403 sets retryCount to 1 and loops, the
            // second ends the loop.
            if(StalkerProtocol.getLastError() == 403 && ++retryCount < 2)
            {
               doLoop = true;
            }
            else
               doLoop = false;
         }
         while(doLoop);
         
         context.runOnUiThread(new Runnable()
         {
            public void run()
            {
               context.asyncTune(ch, streamUrl);
            }
         });
      }
   }
   
   public void asyncTune(VodChannel ch, String url)
   {
      // A non-zero last error means tuning failed, so an error dialog is shown instead of the
      // player, and the bars are hidden again when it closes.
      if(StalkerProtocol.getLastError() != 0)
      {
         AlertDialog alert = new AlertDialog.Builder(this).create();
         alert.setTitle("Error");
         alert.setMessage("Cannot Play at this time. please try later.");
         alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
         {
            public void onClick(DialogInterface dialog, int id) 
            {
               dialog.cancel();
            }
         });
         alert.setOnDismissListener(new DialogInterface.OnDismissListener() 
         {
            @Override
            public void onDismiss(DialogInterface dialog) 
            {
               if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                  Launcher.hideActionBar(OldMoviesActivity.this);
            }
         });
         try
         {
            alert.show();
         }
         catch(Exception ex){}
         return;
      }
      
      String playUrl;
      // Uses the temporary URL when there is one, otherwise the channel's own stream value.
      if(url != null && !url.isEmpty())
         playUrl = url;
      else
         playUrl = ch.streamUrl();
      Log.d("Kiro", "go to player...");
      Intent intent = new Intent(OldMoviesActivity.this, PlayerActivity.class);
      intent.putExtra("url", playUrl);
      intent.putExtra("description", ch.getActors());
      intent.putExtra("logo", ch.logoUrl());
      intent.putExtra("name", ch.channelName());
      OldMoviesActivity.this.startActivityForResult(intent, 0);
   }
   
   /**
    * Does nothing until the first download has made the adapter. The search list is cleared and
    * takes the current category's ids, then the range 1 to 1 is requested.
    */
   @Override
   public void onSearch(String text, String txt)
   {
      if(adapter == null) return;
      this.searchedMovie = text;
      this.abcMovie = txt;
      VodCategory old = adapter.getCategory();
      clearMovieSearchList();
      // The search category takes the current category's id, title and alias, so the server search
      // stays within that category.
      movieSearchList.setIds(old.getId(), old.getTitle(), old.getAlias());
      movieSearchList.setSearch(true);
      downloadMovieList(movieSearchList, 1, 1);
   }
   
   @Override
   public void onSearchDone(){
   }

   public void onMainSearch(String text, String abc) {
      // Ignored until the first download has created the adapter. Otherwise it works like
      // onSearch, but jumps to the first row and queues pages 0 to 0.
      if(adapter == null) return;
      this.searchedMovie = text;
      this.abcMovie = abc;
      VodCategory old = adapter.getCategory();
      clearMovieSearchList();
      movieSearchList.setIds(old.getId(), old.getTitle(), old.getAlias());
      movieSearchList.setSearch(true);
       expandableListView.setSelection(0);
      Log.d(TAG, "onMainSearch: ");
      downloadMovieList(movieSearchList, 0, 0);
   }
   
}
