/*
 * Holds the shared names and numbers that pages use to pass data between activities. These are
 * string keys for Intent and Bundle extras, int request codes that come back through
 * onActivityResult, and small int type and kind codes. Every field is public static final and set
 * from a literal, so each is a compile-time constant that can serve as a switch case label. A
 * sender and its receiver must use the same constant, as OutpatientInfoPage does with
 * outpatientItemListKey when it reads its list on start and returns it on finish.
 */
package unnamed;

/**
 * Constants like these are inlined into each calling class at compile time, so a changed value
 * reaches a caller only once that caller is recompiled too.
 */
public class IntentKeys {
    // 用于Intent传值的Key值

    public static final String markKey = "mark";
    /**
     * Unprefixed keys such as markKey and nameKey share the extras namespace with anything else
     * named the same, and a second put under the same string in one Intent overwrites the first.
     */
    public static final String nameKey = "name";
    public static final String relUrlKey = "relUrl";
    /**
     * The three userId keys share the "KUserId." prefix but differ in suffix, so all three can
     * travel in one Intent as separate extras.
     */
    public static final String userIdKey = "KUserId.id";
    public static final String userIdUsernameKey = "KUserId.username";
    public static final String userIdNameKey = "KUserId.name";
    public static final String userInfoKey = "KUserInfo";
    public static final String topicKey = "KTopic";
    public static final String notificationKey = "KNotification";
    /**
     * topicIdKey is a different string from topicKey, so one Intent can carry both a topic and its
     * id without one overwriting the other.
     */
    public static final String topicIdKey = "KTopic.id";
    public static final String topicBodyKey = "KTopicBody";
    public static final String cellKey = "KCell.KCell";
    public static final String resourceKey = "KResource";
    public static final String resourceListKey = "KResourceList";
    public static final String imageTypeKey = "imagetype";
    public static final String patientItemKey = "KPatientItem";
    /**
     * OutpatientInfoPage reads its starting list from the launching Intent under this key and puts
     * the edited list back under the same key when it finishes, so the caller reads that result
     * with this key as well.
     */
    public static final String outpatientItemListKey = "KOutpatientItemtList";
    /**
     * OutpatientInfoPage reads the added or edited entry from a result Intent under this key, with
     * its index under postionOutpatientInfoKey.
     */
    public static final String outpatientItemKey = "KOutpatientItem";
    public static final String caseKey = "KCase";
    public static final String caseIdKey = "KCase.id";
    public static final String visitKey = "KVisit";
    public static final String recipelBookKey = "KRecipelBook";
    public static final String recipelKey = "KRecipel";
    public static final String recipelIdKey = "KRecipelId";
    public static final String recipelRecordKey = "KRecipelRecord";
    public static final String recipelRecordIdKey = "KRecipelRecordId";
    /**
     * The extraV0 to extraV6 keys carry no meaning of their own, so each sender and receiver must
     * agree on what value sits in which slot.
     */
    public static final String extraV0 = "v0";
    public static final String termListKey = "KTermList";
    public static final String teamDetailKey = "KTeamDetail";
    public static final String offerJobKey = "KOfferJob";
    public static final String shareDataKey = "ShareData";
    public static final String idKey = "id";
    public static final String isFromSendKey = "is_from_send";
    public static final String shareTypeKey = "EShareType";
    public static final String qaDoctorKey = "KQaDoctor";
    public static final String qaAskDetailKey = "KQaAskDetail";



    /**
     * typeOne to typeEight are just the ints 1 to 8, and kindOne to kindSix below repeat 1 to 6. A
     * receiver that gets 2 cannot tell from the value alone which family was meant, so each family
     * needs its own extra.
     */
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    public static final int typeFive = 5;
    public static final int typeSix = 6;
    public static final int typeSeven = 7;
    public static final int typeEight = 8;

    /**
     * takeNoteTypeKey and takeNoteTypeListKey are distinct strings, so a single type and a list of
     * types can be sent in one Intent.
     */
    public static final String takeNoteTypeKey = "take.note.type";

    public static final String takeNoteTypeListKey = "take.note.type.list";
    public static final String takeNoteTimestampListKey = "take.note.timestamp.list";
    public static final String takeNoteFilepathListKey = "take.note.filepath.list";
    public static final String takeNoteTextKey = "take.note.text";

    public static final String typeTitleTxtKey = "type.title.txt";

    public static final String typePersonInfoEditKey = "type.person.info.edit";
    public static final String typeOutpatientInfoEditKey = "type.outpatient.info.edit";
    /**
     * The spelling "postion" is in both the name and the value, so senders must use this constant.
     * OutpatientInfoPage unboxes the value under this key as an Integer, so a result Intent sent
     * without it fails there.
     */
    public static final String postionOutpatientInfoKey = "postion.outpatient.info";
    public static final String recipelRecordListTypeKey = "ERecipelRecordListType";
    public static final String drugItemListKey = "KDrugItemList";
    public static final String inquiryKey = "KInquiry";
    public static final String inquiryTemplateKey = "KInquiryTemplate";
    /**
     * PatientDataPage looks up its patient under this key, first in the Intent from getShowIdItent
     * and then in the activity's own Intent.
     */
    public static final String patientKey = "KPatient";
    public static final String patientIdKey = "KPatient.id";
    public static final String patientUsernameKey = "KPatient.username";
    public static final String ntItemKey = "KNtItem";
    public static final String ntCommonKey = "KNtCommon";
    public static final String notificationIdKey = "KNotificationId";
    public static final String ntTypeKey = "nt_type";
    public static final String recipelFromKey = "ERecipelFrom";
    public static final String fromTypeKey = "EFromType";
    public static final String subjectKey = "KSubject";
    public static final String subjectIdKey = "KSubject_Id";
    public static final String actionKey = "KAction";
    public static final String collageInfoKey = "KCollageInfo";
    public static final String priceKey = "KPrice";
    public static final String topicSummaryKey = "KTopicSumary";
    public static final String couponKey = "KCoupon";
    public static final String userCouponKey = "KUserCoupon";
    public static final String profileColumnKey = "KProfileColumn";
    public static final String subcribleKey = "KSubcrible";

    public static final String subscribeDetailKey = "KSubscribeDetail";
    public static final String termKey = "KTerm";
    public static final String termIdKey = "KTerm_Id";
    public static final String extraV1 = "v1";
    /**
     * Request codes are non-negative ints passed to startActivityForResult and handed back in
     * onActivityResult, where a page picks its branch by comparing them. Two launches from one
     * page therefore need different codes to be told apart.
     */
    public static final int requestCode127 = 127;
    public static final int requestCode128 = 128;
    public static final int requestCode129 = 129;
    public static final int requestCode130 = 130;
    public static final int requestCode131 = 131;
    public static final int requestCode132 = 132;
    public static final int requestCode133 = 133;
    public static final int requestCode134 = 134;
    public static final String recipelTypeKey = "recipel_type";
    public static final String recipeBookTitleKey = "recipe.book.title";
    public static final String recipeBookInfoKey = "recipe.book.info";
    public static final String recipeBookContentInfoKey = "recipe.book.content.info";
    public static final String recipeIdKey = "recipe.id";
    public static final String typePageKey = "type.page";


    public static final String addPatientTypeKey = "add.patient.type";

    /**
     * Of all the requestCode values in this class none repeats; they run from 0 up to 500.
     */
    public static final int requestCode100 = 100;
    public static final int requestCode500 = 500;


    public static final int requestCode16 = 16;

    public static final int requestCode10 = 10;

    /**
     * requestCode1 to requestCode3 equal typeOne to typeThree and kindOne to kindThree.
     * requestCode1 and requestCode2 also equal OutpatientInfoPage's requestAdd and requestEdit.
     */
    public static final int requestCode0 = 0;
    public static final int requestCode1 = 1;
    public static final int requestCode2 = 2;
    public static final int requestCode3 = 3;

    public static final int requestCode202 = 202;
    public static final int requestCode203 = 203;
    public static final int requestCode204 = 204;

    /**
     * Together with requestCode100 above and 127 to 134 declared further up, these make one
     * unbroken run from 100 to 134, so the next free code in this range is 135.
     */
    public static final int requestCode101 = 101;
    public static final int requestCode102 = 102;
    public static final int requestCode103 = 103;
    public static final int requestCode104 = 104;
    public static final int requestCode105 = 105;
    public static final int requestCode106 = 106;
    public static final int requestCode107 = 107;
    public static final int requestCode108 = 108;
    public static final int requestCode109 = 109;
    public static final int requestCode110 = 110;
    public static final int requestCode111 = 111;
    public static final int requestCode112 = 112;
    public static final int requestCode113 = 113;
    public static final int requestCode114 = 114;
    public static final int requestCode115 = 115;
    public static final int requestCode116 = 116;
    public static final int requestCode117 = 117;
    public static final int requestCode118 = 118;
    public static final int requestCode119 = 119;
    public static final int requestCode120 = 120;
    public static final int requestCode121 = 121;
    public static final int requestCode122 = 122;
    public static final int requestCode123 = 123;
    public static final int requestCode124 = 124;
    public static final int requestCode125 = 125;
    public static final int requestCode126 = 126;

    public static final String extraV2 = "v2";
    /**
     * 231 to 238 are declared before 205 to 230, so the values are not in source order. With 202
     * to 204 above they form one unbroken run from 202 to 238, and 239 is the next unused value
     * there.
     */
    public static final int requestCode231 = 231;
    public static final int requestCode232 = 232;
    public static final int requestCode233 = 233;
    public static final int requestCode234 = 234;
    public static final int requestCode235 = 235;
    public static final int requestCode236 = 236;
    public static final int requestCode237 = 237;
    public static final int requestCode238 = 238;
    public static final int requestCode205 = 205;
    public static final int requestCode206 = 206;
    public static final int requestCode207 = 207;
    public static final int requestCode208 = 208;
    public static final int requestCode209 = 209;
    public static final int requestCode210 = 210;
    public static final int requestCode211 = 211;
    public static final int requestCode212 = 212;
    public static final int requestCode213 = 213;
    public static final int requestCode214 = 214;
    public static final int requestCode215 = 215;
    public static final int requestCode216 = 216;
    public static final int requestCode217 = 217;
    public static final int requestCode218 = 218;
    public static final int requestCode219 = 219;
    public static final int requestCode220 = 220;
    public static final int requestCode221 = 221;
    public static final int requestCode222 = 222;
    public static final int requestCode223 = 223;
    public static final int requestCode224 = 224;
    public static final int requestCode225 = 225;
    public static final int requestCode226 = 226;
    public static final int requestCode227 = 227;
    public static final int requestCode228 = 228;
    public static final int requestCode229 = 229;
    public static final int requestCode230 = 230;

    public static final String extraV3 = "v3";
    public static final String extraV4 = "v4";
    public static final String extraV5 = "v5";
    public static final String extraV6 = "v6";
    /**
     * handleCmdJumpUrl adds a suffix to handleCmd's string but is a separate key. Bundle lookups
     * match whole strings, so reading one never returns the other's value.
     */
    public static final String handleCmd = "handle.cmd";
    public static final String handleCmdJumpUrl = "handle.cmd.jump.url";


    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;
    public static final int kindFive = 5;
    public static final int kindSix = 6;

    /**
     * The objectExtra keys are generic slots like extraV0 to extraV6, but "obj0" differs from
     * "v0", so both sets can be used in one Intent.
     */
    public static final String objectExtra0 = "obj0";
    public static final String objectExtra1 = "obj1";
    public static final String objectExtra2 = "obj2";
    public static final String objectExtra3 = "obj3";

    public static final String setCertResultKey = "set.cert.result";
    public static final String checkCertResultKey = "check.cert.result";

    public static final String selectModeKey = "select.mode";
    public static final String viewModeKey = "view.mode";

    public static final String selectRecipelTypeKey = "select.recipel.type";
    public static final String selectConsiliaTypeKey = "select.consilia.type";


    public static final String textKey = "text";
}
