/*
 * Holds no logic. Two nested holder classes group the string constants other code compares against
 * or stores: From holds three tags, and Const holds sort and filter keys, statuses, the two URLs
 * and the draft preference names.
 */
package Classes;

/**
 * Shared string keys and values, read as ExtClass.Const.X without any instance. The two remote URLs
 * can be pointed elsewhere with the system properties developerhub.host_url and
 * developerhub.currency_url; the others are compile-time constants.
 */
public class ExtClass
{

    public class From
    {
        public static final String THREAD_VIEW_MORE = "one_thread_view";
        public static final String NOTIFICATION = "notification";

        public static final String SETTINGS = "settings";
    }


    public class Const
    {
        public static final String CANCEL = "cancel";


        public static final String MOST_ANSWERED = "most_ans";
        public static final String LESS_ANSWERED = "less_ans";
        public static final String MOST_VIEWS = "most_views";
        public static final String NOT_SOLVE = "not_solve";
        public static final String SOLVE = "solve";
        public static final String LATEST = "latest_threads";
        public static final String MINE = "mine";

        /**
         * Read once when Const is initialised, so setting the property afterwards has no effect.
         */
        public static final String MY_HOST_URL = System.getProperty("developerhub.host_url", "https://app-backend.example/developerHub/checkInternet.php");
        /**
         * Resolved the same way as MY_HOST_URL, from its own property.
         */
        public static final String CURRENCY_URL = System.getProperty("developerhub.currency_url", "https://free.currconv.com/api/v7/convert?q=USD_LKR&compact=ultra&apiKey=YOUR_API_KEY");

        public static final String ACTIVE = "active";
        public static final String IN_ACTIVE = "inactive";


        public static final String PENDING_APPROVE = "pending_approve";

        public static final String TYPE_FRIEND = "friend_type";
        public static final String TYPE_THREAD = "thread_type";


        public static final String PENDING_REQ = "pending_req";
        public static final String FRIENDS = "friends";

        public static final String MSG_READ = "read";
        public static final String MSG_DELIVERED = "delivered";

        public static final String ONLINE = "user_online";
        public static final String OFFLINE = "user_offline";



        /**
         * Keys inside the DRAFT_SP preference file. removeSharedPref in CheckStuffs clears these
         * together with the five draft keys below.
         */
        public static final String DRAFT_IMG1_SP = "img1_draft";
        public static final String DRAFT_IMG2_SP = "img2_draft";
        public static final String DRAFT_IMG3_SP = "img3_draft";


        /**
         * Status checked by setAppBarIconBadge: only notifications still holding this value are
         * counted as unread.
         */
        public static final String PENDING_READ = "pending_read";

        /**
         * Holds the same string as MSG_READ, so a stored value of read matches both constants.
         */
        public static final String READ = "read";

        /**
         * Name of the preferences file rather than a key; the DRAFT_*_SP values around it are keys
         * within that file.
         */
        public static final String DRAFT_SP = "thread_draft_share_pref";
        public static final String DRAFT_TAG_SP = "tag_list_draft";
        public static final String DRAFT_TITLE_SP = "title_draft";
        public static final String DRAFT_SUBTITLE_SP = "subtitle_draft";
        public static final String DRAFT_CONTENT_SP = "content_draft";
        public static final String DRAFT_CODE_SP = "code_draft";

    }

}
