/*
 * Shows the quest diary as a web page with one chapter per page, where the player can move between
 * chapters and take or open quests. open builds the single window the first time it is called.
 * Later calls pick the chapter of the first active mission in group 1, or fall back to the last
 * chapter, then refresh and show the page. update rebuilds the page data and caches the chapter's
 * quest list, and click indexes into that cached list, so click depends on an earlier update for
 * the same chapter.
 */
package calmevan.bigbusiness.UI.HUD.windows.quest;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

import calmevan.bigbusiness.UI.HUD.QuestPart.QuestPanelLogic;
import calmevan.bigbusiness.UI.HUD.windows.UIWindow;
import calmevan.bigbusiness.UI.WindowManager;
import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.e.quest.Quest;
import calmevan.bigbusiness.gamelogic.e.quest.QuestGroup;
import calmevan.bigbusiness.gamelogic.e.quest.QuestGroupRegistry;
import calmevan.bigbusiness.gamelogic.logic.QuestManager;
import calmevan.bigbusiness.gamelogic.logic.QuestProgress;
import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.locale.LocaleManager;
import calmevan.bigbusiness.sound.SoundEffect;
import calmevan.bigbusiness.sound.SoundManager;
import calmevan.bigbusiness.utils.BBLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryWindow extends UIWindow
{
    /**
     * Single shared window; free sets it to null, so the next open builds a new one.
     */
    static DiaryWindow instance;
    
    /**
     * selectedChapter is the page on screen; currentChapter is the furthest chapter whose quest
     * list can be shown.
     */
    int selectedChapter;
    int currentChapter;
    /**
     * Quest list of the chapter last loaded by update, indexed by click.
     */
    private ArrayList<Quest> chapter;

    public DiaryWindow()
    {
        // The page calls click, slideLeft, slideRight and hide under the name "DiaryWindow".
        Window.addJavascriptInterface( this, "DiaryWindow" );
        Window.setWebViewClient( new WebViewClient()
        {
            @Override
            public void onPageFinished( WebView view, String url )
            {
                // After the page loads, the window is shown, hidden at once and WindowManager is
                // stepped, so it only appears when a later open calls show.
                show();
                hide();
                WindowManager.getInstance().step();
            }
        } );
        inflate( "file:///android_asset/UI/DiaryWindow.html" );
    }

    public static void close()
    {
        instance.hide();
    }

    public static void open()
    {
        BigBusinessActivity.getInstance().runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // The first call only builds the window and shows it; chapter selection and update
                // happen on later calls.
                if (instance == null)
                    instance = new DiaryWindow();
                else
                {
                    HashMap <QuestGroup, ArrayList<QuestProgress>> activeQuests = QuestManager.getInstance().getActiveQuests();
                    // Group 1 from the registry is treated as the chapter line; its first active
                    // progress entry sets both chapter fields.
                    if(activeQuests.containsKey(QuestGroupRegistry.getInstance().getGroup( 1 )))
                    {
                        ArrayList<QuestProgress> missions = activeQuests.get(QuestGroupRegistry.getInstance().getGroup( 1 ));
                        if(missions.size()>0)
                        {
                            instance.selectedChapter = missions.get( 0 ).getDefinition().getIndex();
                            instance.currentChapter = instance.selectedChapter;
                        }                      
                        else
                            showLastChapter();    
                    }
                    else
                        showLastChapter();
                    
                    instance.update();
                }
                instance.show();
            }
        } );
    }

    static void showLastChapter()
    {
        // Both are set to questCounter - 1, so sliding right once reaches questCounter, the "new
        // chapter" page.
        instance.selectedChapter = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.questCounter - 1 ;
        instance.currentChapter = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.questCounter - 1 ;
    }

    public static void free()
    {
        instance = null;
    }

    public void click( String index )
    {
        SoundManager.loadSound( SoundEffect.CLICK );
        int i = 0;
        BBLog.InterfaceDebug( "DW click: " + index );
        // The page sends the index as a string; a non-numeric value or one outside the cached list
        // throws here.
        i = Integer.parseInt( index );

        Quest quest = chapter.get( i );

        // For an active quest that is not yet in progress, a tap marks it as taken; if it is in
        // progress, the tap opens its QuestWindow and closes the diary. Inactive quests do
        // nothing.
        if(QuestManager.getInstance().isActive(quest))
            if(!QuestManager.getInstance().isInProgress(quest ))
            {
                    QuestPanelLogic.getInstance().setQuestTaken( quest );
            }
            else
            {
                QuestWindow.create(quest.getQuestId());
                hide();
            }
    }

    public void slideLeft()
    {
        SoundManager.loadSound( SoundEffect.CLICK );
        // Chapters start at 1, so paging left stops there.
        if ( selectedChapter > 1 )
        {
            selectedChapter--;
            update();
        }
    }

    public void slideRight()
    {
        SoundManager.loadSound( SoundEffect.CLICK );
        // This allows one page past currentChapter: with currentChapter 3, paging right from 3
        // reaches 4, where page_right turns false; page 4 is the new-chapter page when it equals
        // questCounter.
        if ( selectedChapter <= currentChapter )
        {
            selectedChapter++;
            update();
        }
    }

    public void update()
    {
        JSONObject json = null;
        // selectedChapter equal to questCounter means the placeholder page for an upcoming chapter.
        boolean isNewChapter = (selectedChapter == calmevan.bigbusiness.gamelogic.e.quest.QuestManager.questCounter);
        try
        {

            // Chapter texts are looked up by built keys, for example chapter3header; pages beyond
            // currentChapter use the brief key instead of the text key.
            json = new JSONObject().put( "tutor", UserData.getInstance().getTutor() != Integer.MAX_VALUE )
                    .put( "title", LocaleManager.localize( "questBook" ) )
                    .put( "chapterHeader",  isNewChapter ? LocaleManager.localize( "newChapterHeader" ):LocaleManager.localize( "chapter" + selectedChapter + "header" ) )
                    .put( "text",
                                         isNewChapter ? LocaleManager.localize( "newChapterText" ) : LocaleManager.localize( "chapter" + selectedChapter + (selectedChapter > currentChapter ? "brief" : "text") ))
                    .put( "myQuests", LocaleManager.localize( "myQuests" ) )
                    .put( "image", isNewChapter ? "new" : selectedChapter )
                    .put( "page_left", selectedChapter > 1 )
                    .put( "page_right", selectedChapter <= currentChapter );
                // Only chapters up to currentChapter get a quest list; on later pages the quests
                // key is absent and the cached list keeps its previous value.
                if (selectedChapter <= currentChapter)
                {
                    // Quests come from the e.quest QuestManager, while the active and finished
                    // flags come from the imported logic QuestManager.
                    chapter = calmevan.bigbusiness.gamelogic.e.quest.QuestManager.getInstance().getQuestsByGroup( selectedChapter );
                    JSONArray questList = new JSONArray();
                    for (int i = 0; i < chapter.size(); i++)
                    {
                        Quest quest = chapter.get(i);
                        questList.put( new JSONObject().put("id", quest.getQuestId())
                            .put("image", quest.getImageName())
                            .put("active", QuestManager.getInstance().isActive(quest))
                            .put("finished", QuestManager.getInstance().isFinished(quest)));
                    }
                    json.put("quests", questList);
                }
        }
        catch( Exception e )
        {
            BBLog.Error(e);
            json = new JSONObject();
        }
        BBLog.InterfaceDebug( "Diary: " + json.toString() );
        loadUrl( "javascript: update(" + json + ");" );
    }
}
