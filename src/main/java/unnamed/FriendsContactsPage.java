/*
 * Shows which of the device's address-book contacts are registered users and lets the user invite
 * the rest by SMS. A pull-to-refresh reads mobile numbers from the phone and SIM providers into
 * contacts, skipping the user's own bound number. loadFriends then sends those numbers, encrypted,
 * in one request. It decrypts the returned users and splits the result into two card sets: users
 * the server matched go to the header view, and contacts with no match become list rows. All view
 * changes from the network callback are posted through ThreadPool's runInUiThread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.ContactsInfo;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelMy;

import uilib.components.NTAddMobileFriendsHeadView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

public class FriendsContactsPage extends BasePage{

	public FriendsContactsPage(Context context) {
		super(context, R.layout.layout_add_friends);
	}
	/**
	 * Backing list handed by reference to the adapter in setupListView; setItems changes it in
	 * place, and the adapter only redraws after notifyDataSetChanged.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	private LinearLayout emptyView;
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	private NTAddMobileFriendsHeadView headView;
	private View topLine;
	/**
	 * Contacts that had no match on the server, rebuilt from scratch on each successful load;
	 * these become the view-type 8 list rows.
	 */
	ZYJData.UserIdList cardData = new ZYJData.UserIdList();
	
    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar headerId = new TitleBar(context, "添加通讯录好友", null, null, null, null, null, null,
                null, null);
        headerId.init();
        return headerId;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void init(Intent i) {
        super.init(i);
    }

    /**
     * Runs from onCreate after super.onCreate, because the lookups below read ids from the page's
     * view.
     */
    protected void initViews() {
    	emptyView = (LinearLayout) view.findViewById(R.id.default_empty);
    	listView = (NTRefreshListView)view.findViewById(R.id.list_view);
    	topLine = view.findViewById(R.id.top_line);
    	setupListView();
    	setupRefresh();
    }
    
    private void setupRefresh() {
		listView.resetLoadState();
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Contacts are reread on every refresh through a new ContactsReader, so edits to
				// the address book show up. An empty result hides the list, shows the empty view
				// and sends no request.
				contacts = readContacts();
				if(contacts!=null&&contacts.size()>0){
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					loadFriends();
				} else{
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
    
	private void setupListView() {
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources()
				.getColor(R.color.item_gray_color)));
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		// The adapter gets the same items list object that setItems later clears and refills.
		adapter = new ItemListAdapter(getBaseActivity(), items, null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);// 弹性滚动
		listView.setFocusable(false);
		listView.setIsEnablePerformanceModel(true);// 性能模型
		listView.setAdapter(adapter);
		// The header holds the matched-friend cards through showFriends, while the list rows below
		// it hold the invite cards.
		headView = new NTAddMobileFriendsHeadView(context);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		listView.addHeaderView(headView);
	}
	
	/**
	 * Needs contacts already filled by readContacts. On failure (nonzero cmd_ret or result, or no
	 * message), only the refresh time and result type 0 are set, and the current rows stay as they
	 * were.
	 */
	private void loadFriends(){
		KModelMy.CSGetAdrFriends req = KModelMy.CSGetAdrFriends.newBuilder()
				.addAllPhones(buildPhoneList())
				.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetAdrFriends, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int reqid, KCore.ECmd cmd, int cmd_ret,
							int result, String reason, GeneratedMessage message) {
						if(cmd_ret!=0||result!=0||message == null){
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){

								@Override
								public void run() {
									listView.updateLastUpdateTime();
									listView.setResultType(0);
								}
								
							}));
							return;
						}
						
						// Server users come back with encrypted phones; decodePhones restores
						// plain numbers so removeMatchedContacts can compare them with the plain
						// numbers still held in contacts.
						List<KModelMy.KAdrUser> datas = ((KModelMy.SCGetAdrFriends) message).getUsersList();
						datas = decodePhones(datas);
						
						ZYJData.UserIdList data = new ZYJData.UserIdList();
						data.addAllToTail(toUserIdsFromUsers(datas));
						
						// Every returned user becomes a view-type 7 card for the header. They
						// share InviteCardClickHandler, but toUserIdsFromUsers never sets
						// shortIntro, which that handler checks before sending anything.
						final ArrayList<CardInfoItemModel> items1 = buildCards(
								data, new InviteCardClickHandler(), clickListener,
								7);
						
						// Cleared first so that repeated refreshes replace the unmatched contacts
						// instead of stacking them.
						cardData.clear();
						cardData.addAllToTail(getAddableUserIds(datas));
						
						final ArrayList<CardInfoItemModel> items2 = buildCards(
								cardData, new InviteCardClickHandler(), clickListener,
								8);
						
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){

							@Override
							public void run() {
								if(headView!=null){
									headView.showFriends(items1, items2.size());
								}
								// The line above the list shows only when at least one matched
								// friend exists.
								if(items1.size() <= 0){
									topLine.setVisibility(View.GONE);
								}else{
									topLine.setVisibility(View.VISIBLE);
								}
								setItems(items2);
								listView.updateLastUpdateTime();
								// The whole result arrives in one response, so load-more is
								// switched off.
								listView.setLoadEnable(false);
								listView.invalidate();
							}
							
						}));
					}
				});
	}

	/**
	 * Works on a copy. Each entry is rebuilt with phoneEnc passed through
	 * CryptoUtil.encryptDesToHex, so the contacts field keeps its plain numbers for later
	 * matching.
	 */
	private List<KModelMy.KAdressBook> buildPhoneList(){
		List<KModelMy.KAdressBook> src = new ArrayList<KModelMy.KAdressBook>();
		src.addAll(contacts);
		for(int i=0; i<src.size(); i++){
			src.set(i, KModelMy.KAdressBook.newBuilder(src.get(i))
					.setPhoneEnc(CryptoUtil.encryptDesToHex(src.get(i).getPhoneEnc())).build());
		}
		
		return src;
	}
	
	private List<KModelMy.KAdrUser> decodePhones(List<KModelMy.KAdrUser> src){
		List<KModelMy.KAdrUser> data = new ArrayList<KModelMy.KAdrUser>();
		
		// Null or empty input gives a new empty list, never null, so callers can iterate it
		// directly.
		if(src==null||src.size()<=0){
			return data;
		}
		
		data.addAll(src);
		for(int i=0; i<data.size(); i++){
			data.set(i, KModelMy.KAdrUser.newBuilder(data.get(i))
					.setPhoneEnc(CryptoUtil.decryptDesFromHex(data.get(i).getPhoneEnc()))
					.build());
		}
		
		return data;
	}
	
	private List<KRegist.KUserId> getAddableUserIds(List<KModelMy.KAdrUser> friends){
		return toUserIdsFromBooks(removeMatchedContacts(friends));
	}
	
	/**
	 * Removes every contact whose phone and name both equal those of some returned user. After
	 * remove, k-- makes the loop recheck slot k, which now holds the next element. For example,
	 * with matches at indexes 1 and 2: removing index 1 moves the second match to 1, and k comes
	 * back to 1.
	 */
	private List<KModelMy.KAdressBook> removeMatchedContacts(List<KModelMy.KAdrUser> friends){
		List<KModelMy.KAdressBook> copy = new ArrayList<KModelMy.KAdressBook>();
		
		copy.addAll(contacts);

		KModelMy.KAdressBook book;
		KModelMy.KAdrUser user;
		for(int i=0; i<friends.size(); i++){
			user = friends.get(i);
			
			for(int k=0; k<copy.size(); k++){
				book = copy.get(k);
				
				if(book.getPhoneEnc().equals(user.getPhoneEnc())
						&&book.getAdrName().equals(user.getAdrName())){
					copy.remove(k);
					k--;
				}
			}
		}
		
		return copy;
	}
	
	/**
	 * The id is the name and phone joined together: name "Ann" and phone "13800000000" give
	 * "Ann13800000000". shortIntro carries the plain phone that InviteCardClickHandler reads.
	 */
	private List<KRegist.KUserId> toUserIdsFromBooks(List<KModelMy.KAdressBook> datas){
		List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();

		if(datas==null||datas.size()<=0){
			return users;
		}
		
		for(KModelMy.KAdressBook i: datas){
			users.add(KRegist.KUserId.newBuilder()
					.setUserId(i.getAdrName()+i.getPhoneEnc())
					.setNickName(i.getAdrName())
					.setShortIntro(i.getPhoneEnc())
					.build());
		}
		
		return users;
	}
	
	/**
	 * The address-book name is stored in goodAt, and no phone is copied, so these cards carry no
	 * number.
	 */
	private List<KRegist.KUserId> toUserIdsFromUsers(List<KModelMy.KAdrUser> datas){
		List<KRegist.KUserId> users = new ArrayList<KRegist.KUserId>();
		
		if(datas==null||datas.size()<=0){
			return users;
		}
		
		for(KModelMy.KAdrUser i: datas){
			users.add(KRegist.KUserId.newBuilder()
					.setAvatar(i.getAvatar())
					.setRelationType(i.getRelationType())
					.setUserName(i.getUserName())
					.setNickName(i.getNickName())
					.setGoodAt(i.getAdrName())
					.build());
		}
		
		return users;
	}
	
	/**
	 * Opens the SMS app with an invitation that includes the current user's nickname, addressed to
	 * the number kept in the card's shortIntro.
	 */
	class InviteCardClickHandler implements NTCardInfoItemView.UserClickListener{

		private InviteCardClickHandler() {}

		@Override
		public void onUserClick(KRegist.KUserId user) {
			// Does nothing for a null user or when shortIntro is not an 11-digit number starting
			// with 1.
			if(user==null||!isMobileNumber(user.getShortIntro()))return;
			String msg = "我是"+NetworkEngine.getInstance().getUserInfo().getNickName()+"中医师，邀您共建示例诊所工作室。为中医创造联结http://www.sample-clinic.example/[示例诊所]";
			sendSms(user.getShortIntro(), msg);
		}
		
	}
	
	private List<KModelMy.KAdressBook> contacts;
	/**
	 * Phone-provider rows come first, then SIM rows, with no removal of duplicates across the two
	 * sources. Only entries passing isMobileNumber and isNotSelf are kept, with the number stored
	 * in phoneEnc unencrypted.
	 */
	public List<KModelMy.KAdressBook> readContacts(){
		List<KModelMy.KAdressBook> contacts = new ArrayList<KModelMy.KAdressBook>();
		
		ContactsReader reader = new ContactsReader(context);
		for(ContactsInfo i: reader.getAllContacts()){
			if(isMobileNumber(i.getContactsPhone())
					&&isNotSelf(i.getContactsPhone())){
				contacts.add(KModelMy.KAdressBook.newBuilder()
						.setAdrName(i.getContactsName())
						.setPhoneEnc(i.getContactsPhone())
						.build());
			}
		}
		
		return contacts;
	}
	
	/**
	 * The number must be exactly 11 characters with a leading "1". "13800000000" passes;
	 * "+8613800000000" (14 characters) and "138 0000 0000" fail.
	 */
	private boolean isMobileNumber(String number){
		return number.length()==11&&number.substring(0, 1).equals("1");
	}
	
	public boolean isNotSelf(String number){
		KRegist.KBindInfo bindInfo = NetworkEngine.getInstance().getUserInfo().getBindInfo();
		// True when there is no bind info or the bound phone differs. The comparison is exact
		// string equality, so a differently formatted copy of one's own number counts as not self.
		return bindInfo==null||!bindInfo.getPhone().equals(number)? true: false;
	}
	
	public void sendSms(String number, String body){
		// Numbers failing PhoneNumberUtils.isGlobalPhoneNumber start nothing. ACTION_SENDTO with
		// an smsto URI opens a messaging app with sms_body prefilled, and the user still has to
		// send the message.
		if(PhoneNumberUtils.isGlobalPhoneNumber(number)){
			Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
			msg.putExtra("sms_body", body);
			getBaseActivity().startActivity(msg);
		}
	}
	
	/**
	 * Collects contacts from the phone's contacts provider and from the SIM. Results pile up in
	 * the phoneContacts and simContacts fields, and getAllContacts returns phone entries before
	 * SIM entries.
	 */
	public class ContactsReader {
	    List<ContactsInfo> phoneContacts =  new ArrayList<ContactsInfo>();
	    List<ContactsInfo> simContacts =    new ArrayList<ContactsInfo>();
	    Context context;

	   public List<ContactsInfo> getAllContacts(){
		    List<ContactsInfo> contacts =  new ArrayList<ContactsInfo>();
		    contacts.addAll(getPhoneContacts());
		    contacts.addAll(getSimContacts());
		    return contacts;
		}

	    public ContactsReader(Context ctx){
	        this.context = ctx;
	    }

	    public List<ContactsInfo> getPhoneContacts() {
	        ContentResolver resolver = context.getContentResolver();
	        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	        String[] projection =   { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	                                  ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	                                  ContactsContract.CommonDataKinds.Phone.NUMBER,
	                                  ContactsContract.CommonDataKinds.Phone.PHOTO_ID };
	        // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers
	        // yields two entries. A null cursor returns the list unchanged.
	        Cursor cursor = resolver.query(phoneUri, projection, null, null, null);
	        if (cursor != null) {
	            while (cursor.moveToNext()) {
	            	this.phoneContact = new ContactsInfo();
	                this.phoneContact.setId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
	                this.phoneContact.setContactsPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
	                this.phoneContact.setContactsName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
	                phoneContacts.add(phoneContact);
	            }
	            cursor.close();
	        }
	        return phoneContacts;
	    }
	    
		ContactsInfo phoneContact;
		public List<ContactsInfo> getSimContacts() {            
		        // SIM rows are read by the column names _id, name and number rather than by
		        // contract constants.
		        Uri uri = Uri.parse("content://icc/adn");// contacts stored on the SIM card
		        ContentResolver cr = context.getContentResolver();                      
		        Cursor phones = cr.query(uri, null, null, null, null);
		        // When the provider gives no cursor, the list is returned as it stands.
		        if (phones == null) {
		        	return simContacts;
		        }

		        while (phones.moveToNext()) {   
		        	this.simContact = new ContactsInfo();
	                this.simContact.setId(phones.getString(phones.getColumnIndex("_id")));
	                this.simContact.setContactsName(phones.getString(phones.getColumnIndex("name")));
	                this.simContact.setContactsPhone( phones.getString(phones.getColumnIndex("number")));
	                simContacts.add(simContact);
		        } 
		        phones.close();
		        return simContacts;
		}
		ContactsInfo simContact;
		
	}
	/**
	 * Replaces all rows; a null argument leaves the list empty.
	 */
	private void setItems(ArrayList<CardInfoItemModel> datas) {
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Null ids are skipped. aViewType tags every card (7 for matched users, 8 for invite rows),
	 * and all cards share the given listener instances.
	 */
	private ArrayList<CardInfoItemModel> buildCards(ZYJData.UserIdList cardData, NTCardInfoItemView.UserClickListener aurcl, ItemClickListener aicl, int aViewType){
		final ArrayList<CardInfoItemModel> items = new ArrayList<CardInfoItemModel>();
		ArrayList<KRegist.KUserId> datas = cardData.getList2();
		for(int i=0, count=datas.size(); i<count; i++){
			KRegist.KUserId wu = datas.get(i);
			if(wu == null) continue;
			CardInfoItemModel card = new CardInfoItemModel(wu, aurcl, aViewType, false);
			card.setRenderer(aicl);
			items.add(card);
		}
		return items;
	}
	
    private ItemClickListener clickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int position) {
			CardInfoItemModel card = (CardInfoItemModel) item;
			// Only the matched-user cards open a profile; invite rows act only through
			// InviteCardClickHandler.
			if (card.getType2() == 7) {
				KRegist.KUserId user = (KRegist.KUserId) card.getTag();
				if(user==null) return;
				ActivityUtil.openUserInfo(context, user);
			}
		}
	};
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
