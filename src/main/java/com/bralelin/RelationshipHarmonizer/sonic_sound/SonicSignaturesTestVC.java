/*
 * Holds three fixed word lists (37 remedy names, 144 emotion words, 98 emotional-issue phrases),
 * ranks lists through the REG matrix code, and builds and plays a sonic signature for a word.
 * Playback follows one path: the word's hashCode seeds a REG, which feeds an RWSManager and a
 * SonicSignatureManager; the manager creates a SonicSignature from a REG_MatrixItem, and a
 * SonicSignaturePlayer built on the same RWSManager plays it with Constant.context. The ssPlayer
 * field is state shared by the start, stop and test methods, each disposing the old player before
 * replacing or clearing it. A static shared instance serves the word lists, while onceMoreInstance
 * hands out separate instances with their own player.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound;

import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ArrayAudioPlayback;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.Resolver;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_Matrix;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.ifield.REG_MatrixItem;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWS;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSAudio;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSFrequences;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.RWSManager;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.SonicSignatureManager;
import com.bralelin.RelationshipHarmonizer.sonic_sound.sonic.sonicsignature.SonicSignaturePlayer;

import java.util.ArrayList;

public class SonicSignaturesTestVC {
   /**
    * Remedy list; null until initRemedies runs, which remedieslArray triggers on first use.
    */
   public ArrayList<String> SignalStimulateMatrix;
    /**
     * The one player this instance controls; startSonicSignaturePlayerForWord,
     * stopSonicSignaturePlayer and testSonicSignaturePlayer2 dispose it before replacing or
     * clearing it.
     */
    public SonicSignaturePlayer ssPlayer;
    /**
     * Passed as the second REG_MatrixItem argument whenever this class builds a signature.
     */
    public int DEFAULT_PAYLOAD = 10;
    /**
     * Set to "Agrimony" by initRemedies and read by both test players; null on an instance that
     * never ran didLoadInit.
     */
    public  String currentWord;
   public Button btnTest;
    public TextView textView;

    /**
     * Static, so these three settings are shared by every instance and passed to both REG.Process
     * and REG.ProcessList in matrixREGForIntems.
     */
    static int numIterations = 1024;
    static  boolean secondGeneration = true;
    static int setSize = 10;

    /**
     * Written only by sharedInstance, so it holds the one shared instance.
     */
    static SonicSignaturesTestVC instance;


    // The first call creates the instance and stores it in the static field; later calls return it
    public static SonicSignaturesTestVC sharedInstance ()
    {


        if (instance == null)
            instance = new SonicSignaturesTestVC();



        return instance;
    }


    /**
     * Returns a new instance on each call without touching the static field, so each one holds its
     * own ssPlayer. playSonicSignatureAudioForWord relies on this to hand back a player that can
     * be stopped apart from the shared one.
     */
    static SonicSignaturesTestVC onceMoreInstance() {

        return new SonicSignaturesTestVC();
    }


    /**
     * Only delegates to didLoadInit.
     */
    public void viewDidLoad()
    {
        didLoadInit();
    }

    /**
     * Each call resets currentWord to "Agrimony" and replaces SignalStimulateMatrix with a newly
     * built list.
     */
    public void didLoadInit()
    {
        initRemedies();

    }

   /**
    * Builds a new list on every call, so a caller still holding a list from an earlier
    * remedieslArray call keeps the old object.
    */
   public void initRemedies()
   {
       // The first remedy name is the default word for the test players.
       currentWord = "Agrimony";

       ArrayList<String> remediesArray = new ArrayList<String>();

       remediesArray.add("Agrimony");
       remediesArray.add("Aspen");
       remediesArray.add("Beech");
       remediesArray.add("Centaury");
       remediesArray.add("Cerato");
       remediesArray.add("Cherry Plum");
       remediesArray.add("Chestnut Bud");
       remediesArray.add("Chicory");
       remediesArray.add("Clematis");
       remediesArray.add("Crab Apple");
       remediesArray.add("Elm");
       remediesArray.add("Gentian");
       remediesArray.add("Gorse");
       remediesArray.add("Heather");
       remediesArray.add("Holly");
       remediesArray.add("Honeysuckle");
       remediesArray.add("Hornbeam");
       remediesArray.add("Impatiens");
       remediesArray.add("Larch");
       remediesArray.add("Mimulus");
       remediesArray.add("Mustard");
       remediesArray.add("Oak");
       remediesArray.add("Olive");
       remediesArray.add("Pine");
       remediesArray.add("Red Chestnut");
       remediesArray.add("Rock Rose");
       remediesArray.add("Rock Water");
       remediesArray.add("Scleranthus");
       remediesArray.add("Star of Bethlehem");
       remediesArray.add("Sweet Chestnut");
       remediesArray.add("Vervain");
       remediesArray.add("Vine");
       remediesArray.add("Walnut");
       remediesArray.add("White Chestnut");
       remediesArray.add("Wild Oat");
       remediesArray.add("Wild Rose");
       remediesArray.add("Willow");

       SignalStimulateMatrix = remediesArray;
    }




    /**
     * Runs the emotion list through matrixREGForIntems and appends the matrix description.
     * emotionalArray is never empty, so the items.get(0) call in matrixREGForIntems always has an
     * element here.
     */
    public String testIField()
    {
        String testOutput = "Test Result of REG, Matrix, MatrixItem" + "\n";

        ArrayList<String> testArray = emotionalArray();

        REG_Matrix emotionalMatrix =  matrixREGForIntems(testArray);

        testOutput += emotionalMatrix.description();

        return testOutput;
    }

    /**
     * Builds one signature from fixed inputs (REG seeded through its constructor with 5500, item
     * "test1" with DEFAULT_PAYLOAD) and reports it with RWSManager's static savedValues.
     */
    public StringBuilder testSonicSignatureManager(){
        REG OnceMoreREG = new REG(5500);
        RWSManager onceMoreRWSManager = new RWSManager(OnceMoreREG);

        SonicSignatureManager onceMoreSSManager = new SonicSignatureManager(OnceMoreREG,onceMoreRWSManager);

        REG_MatrixItem testSSItem1 = new REG_MatrixItem("test1",this.DEFAULT_PAYLOAD);

        SonicSignature testA = onceMoreSSManager.CreateSonicSignature(testSSItem1);
        // savedValues is static and is read only after CreateSonicSignature; if it is null here,
        // rws.description() below throws NullPointerException.
        RWS rws = RWSManager.savedValues;


        StringBuilder builder = new StringBuilder();


        builder.append("Test Result of SQLiteConnection, RWS, SonicSignature, RWSManager, SonicSignatureManager, Task<T>"  + "\n");
        builder.append("ss: " + testA.description() + "\n");
        builder.append("rws: " + rws.description() + "\n");

        // Logged at error level under the tag "output_string", so it shows even when lower log
        // levels are filtered out.
        Log.e("output_string", "" + builder);

        return builder;

    }


    /**
     * Like startSonicSignaturePlayerForWord but with a fixed seed of 1339833939 instead of the
     * word's hash, and it always replaces the player instead of toggling it.
     */
    public String testSonicSignaturePlayer2()
    {

        // Disposing first keeps at most one live player per instance.
        if (ssPlayer != null)
        ssPlayer.Dispose();

        this.ssPlayer = null;

        String webWord = this.currentWord;

        REG OnceMoreREG = new REG();
        OnceMoreREG.Seed(1339833939);
        RWSManager OnceMoreRWSManager = new RWSManager(OnceMoreREG);

        SonicSignatureManager SSManager = new SonicSignatureManager(OnceMoreREG,OnceMoreRWSManager);
       // currentWord still varies the signature through the item text, even though the seed is
       // fixed.
       REG_MatrixItem itemToSig = new REG_MatrixItem(webWord,this.DEFAULT_PAYLOAD);

        SonicSignature SelectedWordSonicSignature = SSManager.CreateSonicSignature(itemToSig);

        RWSFrequences AllPossibleFrequences = new RWSFrequences();
        RWSAudio AllPossibleAudio = new RWSAudio(AllPossibleFrequences);

        ArrayAudioPlayback playBack = Resolver.resolveArrayAudioPlayback();
        ssPlayer = new SonicSignaturePlayer(playBack,OnceMoreRWSManager,AllPossibleAudio);
        // Constant.context must already be set, because the player is initialised with it.
        ssPlayer.Init(SelectedWordSonicSignature, Constant.context);

        String playResult = "Playing SonicSignaturePlayer with this word: " + webWord + "\n";

        return "Test Result of RWSAudio, ArrayAudioPlayBack, SonicSignaturePlayer"  + "\n" + playResult;

    }






    /**
     * Returns the report only when the call started playback; it returns "" when the call instead
     * stopped a running player. currentWord must be set first, which testPlaySonicSignatureAudio
     * does through didLoadInit.
     */
    public  String testSonicSignaturePlayer()
    {

    if(startSonicSignaturePlayerForWord(this.currentWord))
    {

       String playResult = "Playing SonicSignaturePlayer with this word: " + this.currentWord + "\n";

        return "Test Result of RWSAudio, ArrayAudioPlayBack, SonicSignaturePlayer"  + "\n" + playResult;
    } else
    {

        return "";
        }
}

    // Stops the current player if one is playing, otherwise starts a new one
    public boolean startSonicSignaturePlayerForWord(String word)
    {
        // Works as a toggle: the first call plays and returns true, the second disposes that
        // player and returns false, and the third plays again.
        if(ssPlayer != null) {
            ssPlayer.Dispose();
            ssPlayer = null;
            return false;
        } else {

            stopSonicSignaturePlayer();

            // word must be non-null, or hashCode throws NullPointerException. Unlike
            // PlaySonic, a negative hash goes to Seed unchanged.
            int webWordHash = word.hashCode();

            // The REG is seeded before the managers are built on it, so every value they draw
            // comes from this word's seed.
            REG OnceMoreREG = new REG();
            OnceMoreREG.Seed(webWordHash);
            RWSManager OnceMoreRWSManager = new RWSManager(OnceMoreREG);

            SonicSignatureManager SSManager = new SonicSignatureManager(OnceMoreREG,OnceMoreRWSManager);
            // The item carries the word itself with DEFAULT_PAYLOAD; only the seed comes from the
            // hash.
            REG_MatrixItem itemToSig = new REG_MatrixItem(word,this.DEFAULT_PAYLOAD);

            SonicSignature SelectedWordSonicSignature = SSManager.CreateSonicSignature(itemToSig);

            RWSFrequences AllPossibleFrequences = new RWSFrequences();
            RWSAudio AllPossibleAudio = new RWSAudio(AllPossibleFrequences);

            ArrayAudioPlayback playBack = Resolver.resolveArrayAudioPlayback();
            // Sharing the RWSManager that built the signature ties the player to the same
            // REG-driven state.
            ssPlayer = new SonicSignaturePlayer(playBack,OnceMoreRWSManager,AllPossibleAudio);
            ssPlayer.Init(SelectedWordSonicSignature, Constant.context);

            // true means a new player was built and Init was called on it.
            return true;

        }
    }


    /**
     * Clears the field even when no player exists, so repeated calls are harmless.
     */
    public void stopSonicSignaturePlayer()
    {
        if (ssPlayer != null)
            ssPlayer.Dispose();
        ssPlayer = null;
    }


    //=========REG method(on the IMatrixItem)========

    REG_Matrix matrixREGForIntems(ArrayList<String> targetList){

        // A null list gives null; an empty list throws IndexOutOfBoundsException at items.get(0)
        // below.
        if(targetList == null)
            return null;

        ArrayList<REG_MatrixItem> items = new ArrayList< >(); // for REG...

        // convert list So we have REG

        for(String newItem : targetList) {

            // The one-argument constructor is used here, unlike the payload form used for
            // signatures.
            REG_MatrixItem itemREG = new REG_MatrixItem(newItem);
            items.add(itemREG);
        }

        REG mainREG = new REG();

        // The second REG is seeded through its constructor with 2500, while mainREG is seeded
        // through Seed below.
        REG secondREG = new REG(2500);


        int docCount = 1500;

        // The seed is the constant 1500, not derived from the list, so mainREG starts the same way
        // for every list.
        mainREG.Seed(docCount);


        // Only the first item goes through mainREG; secondREG then processes the whole list, first
        // item included, so that item is processed twice and in this order.
        REG_MatrixItem mainItem = items.get(0);
        mainREG.Process(mainItem,setSize,numIterations,secondGeneration);

        // Process the whole list

        secondREG.ProcessList(items,setSize,numIterations,secondGeneration);

        // The matrix is named "EmotionalMatrix" whatever list it holds, remedies included.
        REG_Matrix matrixToRank = new REG_Matrix("EmotionalMatrix",items);

        return matrixToRank;
    }



    /**
     * Fills the list lazily on first use and returns the field itself, so changes a caller makes
     * to the result change this instance's list.
     */
    public ArrayList<String>  remedieslArray()
    {
        if(SignalStimulateMatrix == null) {

            initRemedies();
        }

        return  this.SignalStimulateMatrix;

    }

    //==========================Our Emotion Array ===

    public ArrayList<String> emotionalArray(){

        // Builds a new list on every call; "joy" appears twice, so it becomes two separate matrix
        // items when ranked.
        ArrayList<String> itemToSigArray = new ArrayList<String>();

        itemToSigArray.add("adoration");
        itemToSigArray.add("affection");
        itemToSigArray.add("aggravation");
        itemToSigArray.add("agitation");
        itemToSigArray.add("agony");
        itemToSigArray.add("alarm");
        itemToSigArray.add("alienation");
        itemToSigArray.add("amazement");
        itemToSigArray.add("amusement");
        itemToSigArray.add("anger");
        itemToSigArray.add("anguish");
        itemToSigArray.add("annoyance");
        itemToSigArray.add("anxiety");
        itemToSigArray.add("apprehension");
        itemToSigArray.add("arousal");
        itemToSigArray.add("astonishment");
        itemToSigArray.add("attraction");
        itemToSigArray.add("bitterness");
        itemToSigArray.add("bliss");
        itemToSigArray.add("boredom");
        itemToSigArray.add("caring");
        itemToSigArray.add("cheerfulness");
        itemToSigArray.add("compassion");
        itemToSigArray.add("contempt");
        itemToSigArray.add("contentment");
        itemToSigArray.add("courage");
        itemToSigArray.add("defeat");
        itemToSigArray.add("dejection");
        itemToSigArray.add("delight");
        itemToSigArray.add("depression");
        itemToSigArray.add("desire");
        itemToSigArray.add("despair");
        itemToSigArray.add("disappointment");
        itemToSigArray.add("disgust");
        itemToSigArray.add("dislike");
        itemToSigArray.add("dismay");
        itemToSigArray.add("displeasure");
        itemToSigArray.add("distress");
        itemToSigArray.add("dread");
        itemToSigArray.add("eagerness");
        itemToSigArray.add("ecstasy");
        itemToSigArray.add("elation");
        itemToSigArray.add("embarrassment");
        itemToSigArray.add("enjoyment");
        itemToSigArray.add("enthrallment");
        itemToSigArray.add("enthusiasm");
        itemToSigArray.add("envy");
        itemToSigArray.add("euphoria");
        itemToSigArray.add("exasperation");
        itemToSigArray.add("excitement");
        itemToSigArray.add("exhilaration");
        itemToSigArray.add("fear");
        itemToSigArray.add("ferocity");
        itemToSigArray.add("fondness");
        itemToSigArray.add("friendliness");
        itemToSigArray.add("fright");
        itemToSigArray.add("frustration");
        itemToSigArray.add("fury");
        itemToSigArray.add("gaiety");
        itemToSigArray.add("gladness");
        itemToSigArray.add("glee");
        itemToSigArray.add("gloom");
        itemToSigArray.add("glumness");
        itemToSigArray.add("grief");
        itemToSigArray.add("grouchiness");
        itemToSigArray.add("grumpiness");
        itemToSigArray.add("guilt");
        itemToSigArray.add("happiness");
        itemToSigArray.add("hate");
        itemToSigArray.add("homesickness");
        itemToSigArray.add("hope");
        itemToSigArray.add("hopelessness");
        itemToSigArray.add("horror");
        itemToSigArray.add("hostility");
        itemToSigArray.add("humiliation");
        itemToSigArray.add("hurt");
        itemToSigArray.add("hysteria");
        itemToSigArray.add("infatuation");
        itemToSigArray.add("insecurity");
        itemToSigArray.add("insult");
        itemToSigArray.add("irritation");
        itemToSigArray.add("isolation");
        itemToSigArray.add("jealousy");
        itemToSigArray.add("jolliness");
        itemToSigArray.add("joviality");
        itemToSigArray.add("joy");
        itemToSigArray.add("joy");
        itemToSigArray.add("jubilation");
        itemToSigArray.add("liking");
        itemToSigArray.add("loathing");
        itemToSigArray.add("loneliness");
        itemToSigArray.add("longing");
        itemToSigArray.add("love");
        itemToSigArray.add("lust");
        itemToSigArray.add("melancholy");
        itemToSigArray.add("misery");
        itemToSigArray.add("mortification");
        itemToSigArray.add("neglect");
        itemToSigArray.add("nervousness");
        itemToSigArray.add("optimism");
        itemToSigArray.add("outrage");
        itemToSigArray.add("panic");
        itemToSigArray.add("passion");
        itemToSigArray.add("pity");
        itemToSigArray.add("pleasure");
        itemToSigArray.add("politeness");
        itemToSigArray.add("powerlessness");
        itemToSigArray.add("pride");
        itemToSigArray.add("rage");
        itemToSigArray.add("rapture");
        itemToSigArray.add("regret");
        itemToSigArray.add("rejection");
        itemToSigArray.add("relaxed");
        itemToSigArray.add("relief");
        itemToSigArray.add("remorse");
        itemToSigArray.add("resentment");
        itemToSigArray.add("revulsion");
        itemToSigArray.add("sadness");
        itemToSigArray.add("satisfaction");
        itemToSigArray.add("scorn");
        itemToSigArray.add("sentimentality");
        itemToSigArray.add("serene");
        itemToSigArray.add("shame");
        itemToSigArray.add("shock");
        itemToSigArray.add("sorrow");
        itemToSigArray.add("spite");
        itemToSigArray.add("suffering");
        itemToSigArray.add("surprise");
        itemToSigArray.add("sympathy");
        itemToSigArray.add("tenderness");
        itemToSigArray.add("tenseness");
        itemToSigArray.add("terror");
        itemToSigArray.add("thrill");
        itemToSigArray.add("torment");
        itemToSigArray.add("triumph");
        itemToSigArray.add("trust");
        itemToSigArray.add("uneasiness");
        itemToSigArray.add("unhappiness");
        itemToSigArray.add("vengefulness");
        itemToSigArray.add("woe");
        itemToSigArray.add("worry");
        itemToSigArray.add("wrath");
        itemToSigArray.add("zeal");
        itemToSigArray.add("zest");

        return itemToSigArray;
    }

    /**
     * Returns a raw ArrayList holding 98 strings, with "stubborn", "impatient", "needs optimism"
     * and "angry at this" each listed twice. Callers assign it to ArrayList<String> through an
     * unchecked conversion.
     */
    ArrayList  emotionalIssuesArray()
    {

        ArrayList<String> emotionalIssues = new ArrayList<String>();

        emotionalIssues .add( "feels unloved and supported by others");
        emotionalIssues .add( "this-power issues" );
        emotionalIssues .add( "problems with this-direction");
        emotionalIssues .add("people-pleaser");
        emotionalIssues .add("caretaker attitude");
        emotionalIssues .add("lack of assertiveness");
        emotionalIssues .add("too easily influenced");
        emotionalIssues .add("feeling left behind");
        emotionalIssues .add("feels love is rejected");
        emotionalIssues .add("secretly hard on one\u2019s this");
        emotionalIssues .add("tends to be hard on others");
        emotionalIssues .add("blames others");
        emotionalIssues .add("must trust this");
        emotionalIssues .add("let go of past");
        emotionalIssues .add("holds guilt and anger");
        emotionalIssues .add("experiences remorse");
        emotionalIssues .add("feels unsafe and lack of abundance");
        emotionalIssues .add("stubborn");
        emotionalIssues .add("inflexible");
        emotionalIssues .add("needs challenges and goals");
        emotionalIssues .add("dislikes change");
        emotionalIssues .add("needs this-approval" );
        emotionalIssues .add("inhibited by shyness");
        emotionalIssues .add("needs optimism");
        emotionalIssues .add("feels anger from others");
        emotionalIssues .add("emotional recluse");
        emotionalIssues .add("needs recognition");
        emotionalIssues .add("needs discipline");
        emotionalIssues .add("impatient");
        emotionalIssues .add("angry at this");
        emotionalIssues .add("needs to be open to new ideas");
        emotionalIssues .add("feels loss");
        emotionalIssues .add("feels betrayal");
        emotionalIssues .add("feels grief");
        emotionalIssues .add("sabotages this");
        emotionalIssues .add("needs to be needed");
        emotionalIssues .add("indecisive");
        emotionalIssues .add("obsessive");
        emotionalIssues .add("needs optimism");
        emotionalIssues .add("needs to independent");
        emotionalIssues .add("must express feelings");
        emotionalIssues .add("feels personally unsafe");
        emotionalIssues .add("procrastinates");
        emotionalIssues .add("denies own power");
        emotionalIssues .add("workaholic");
        emotionalIssues .add("difficulty with integration");
        emotionalIssues .add("feels stifled");
        emotionalIssues .add("sense of doom");
        emotionalIssues .add("sorrowful");
        emotionalIssues .add("unfocused");
        emotionalIssues .add("feels difficulty in processing information for others");
        emotionalIssues .add("needs structure");
        emotionalIssues .add("lack of adventure");
        emotionalIssues .add("easily withdrawn");
        emotionalIssues .add("must speak more directly");
        emotionalIssues .add("can be impulsive");
        emotionalIssues .add("fearful");
        emotionalIssues .add("lacks confidence");
        emotionalIssues .add("feels guilty or betrayed by family");
        emotionalIssues .add("depression");
        emotionalIssues .add("resists change");
        emotionalIssues .add("impatient");
        emotionalIssues .add("lacks determination");
        emotionalIssues .add("worrisome");
        emotionalIssues .add("hopelessness");
        emotionalIssues .add("insecure");
        emotionalIssues .add("feels depressed over external circumstances");
        emotionalIssues .add("tries to do too much");
        emotionalIssues .add("low this-worth");
        emotionalIssues .add("very sensitive");
        emotionalIssues .add("needs to communicate");
        emotionalIssues .add("insecure about money");
        emotionalIssues .add("not adaptable");
        emotionalIssues .add("holds on to painful memories");
        emotionalIssues .add("feels attacked by others");
        emotionalIssues .add("lacks imagination");
        emotionalIssues .add("easily angered");
        emotionalIssues .add("fear of letting go");
        emotionalIssues .add("stubborn");
        emotionalIssues .add("angry at this");
        emotionalIssues .add("strong ego");
        emotionalIssues .add("needs to nurture this");
        emotionalIssues .add("feels unacknowledged by others");
        emotionalIssues .add("too emotionally idealistic");
        emotionalIssues .add("sensitive to criticism");
        emotionalIssues .add("easily hurt");
        emotionalIssues .add("lacks organization");
        emotionalIssues .add("overworks");
        emotionalIssues .add("needs to be more creative");
        emotionalIssues .add("fear of life");
        emotionalIssues .add("feels conflicted with others");
        emotionalIssues .add("martyrs this");
        emotionalIssues .add("fear of future");
        emotionalIssues .add("does not communicate ideas");
        emotionalIssues .add("frustrated with life");
        emotionalIssues .add("feels life is unfair");
        emotionalIssues .add("holding on to past");
        emotionalIssues .add("does not want to seem selfish");

        return emotionalIssues;
    }


}
