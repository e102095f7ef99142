/*
 * Connects to a quote server through one named session, logs in once the session reports template
 * sync, then requests market information and subscribes to pushed quotes. All state is static:
 * sSession is created by init and used by send, createMessage, register and the loaders, so init
 * must run first. Market replies go through parseMarketInfo, which rebuilds two maps (markets by
 * code, market types by upper-cased "MARKET.TYPE" code) and writes the raw reply to a cache file
 * under the configured directory. loadLocalMarketInfo reads that file back through the same
 * parser. The isSub flag lets pushOP set up the push subscription only once.
 */
package com.wellebex.J2SETest;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsSessionException;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.ISessionReady;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.net.HsH5Session;
import com.wellebex.message.net.HsSessionManager;
import com.wellebex.message.net.HsSyncMessage;
import com.wellebex.message.net.NetworkAddr;
import com.wellebex.message.net.SessionEvents;
import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Market.TypeItem;
import com.wellebex.quotewidget.item.TradeTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class QuoteNetworkManager {

    /**
     * Host, port and directory are read from system properties once, when the class initialises,
     * so they must be set before first use; Integer.getInteger falls back to 9999 when the
     * property is missing or not a number.
     */
    private static int     SERVER_PORT   = Integer.getInteger("maji.quote.port", 9999);
    private static String  SERVER_HOST   = System.getProperty("maji.quote.host", "203.0.113.5");
    /**
     * Shared session for every static method below; it stays null until init has created it.
     */
    public static IH5Session      sSession      = null;
    /**
     * Serves both as the template path (init adds a trailing slash) and as the folder of the
     * market_info_market cache file.
     */
    private static final String  ABSOLUTE_PATH = System.getProperty("maji.quote.dir", "D:/tmp");
    /**
     * Set by the first pushOP call so later calls neither replace the push callback nor send a
     * second subscription request.
     */
    static boolean isSub=false;

    /**
     * On a SUCCESS result this handler requests market information; any other result only prints a
     * message.
     */
    static ISessionReady        sSessionReadyHandler     = new ISessionReady() {

        @Override
        public void onReady(IH5Session.SessionErrors result,IH5Session mSession) {

            if (IH5Session.SessionErrors.SUCCESS == result) {
                loadMarketInfo();
                System.out.println("server is connetted");

            }
            else{
                System.out.println("server is connet fail");
            }
        }

    };
    /**
     * Key passed to HsSessionManager.createSession when init builds the session.
     */
    private static final String  SESSION_KEY  = "quote";

    /**
     * init returns once initiate has been called, and the work then happens in session callbacks;
     * the thread started here loops forever, sleeping 8 seconds per pass, so a non-daemon thread
     * stays alive and keeps the process running.
     */
    public static void main(String[] args) {
        init();
        Thread t=new Thread(new Runnable(){
            int i=0;
            @Override
            public void run() {
                while(true){
                    i++;

                    try {
                        Thread.currentThread().sleep(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        t.start();
    }
    
    
    /**
     * Needs sSession from init. The callback prints only the userinfo_error entry when that key is
     * present, otherwise the whole returned map.
     */
    static void register(){
    	HashMap<String, String> mUserInfo=new HashMap<String, String>();
    	mUserInfo.put("tel","100000000");
    	mUserInfo.put("email","user@mail.example");
		sSession.registerUser("testuser", "<password>", mUserInfo, new IUserOperationCallback() {
			
			@Override
			public void onResponse(HashMap<String, String> userInfo,
					IH5Session mSession) {
				if(userInfo.containsKey("userinfo_error"))
				{
					System.out.println(userInfo.get("userinfo_error"));
				}
				else
				{
					System.out.println(userInfo);
				}
				
			}
		});
    }

    private String serverHost = System.getProperty("maji.quote.host", "10.139.114.85");
    private int    serverPort = 9999;
    private String username   = "demo_user";
    private String password   = "<password>";
    private String marketCode = "BLP";
    /**
     * Keyed by the upper-cased type code, e.g. market "BLP" with type field "x" gives key "BLP.X";
     * replaced with a new map on every parse.
     */
    private static HashMap<String, TypeItem>  sMarketTypeMap = null;
    private static HashMap<String, Market>  sMarketItem = null;
    /**
     * Set to true after the first asynchronous market reply and never reset; loadSync and
     * loadLocalMarketInfo do not touch it.
     */
    private static boolean                    sMarketLoaded  = false;

    public static boolean isMarketLoaded() {

        return sMarketLoaded;
    }


    /**
     * Settings are applied before initiate, because initiate starts the event flow that reads the
     * address and template path. An HsSessionException while configuring is only printed, and
     * initiate is still reached.
     */
    public static void init() {

        try {
            sSession = HsSessionManager.createSession(SESSION_KEY);
            IH5SessionSettings settings = sSession.getSessionSettings();
            NetworkAddr network=new NetworkAddr();
            network.setServerIP(SERVER_HOST);
            network.setServerPort(SERVER_PORT);
            settings.setNetworkAddr(network);
            settings.setTemplatePath(ABSOLUTE_PATH + "/");
            settings.setQueueSize(100);

            settings.setClientType("pc");
            settings.setOSType("Windows OS 7.6.1");
            settings.setAppKey("<app-key>");
            settings.setAppSecret("<app-secret>");
        } catch (HsSessionException e) {
            e.printStackTrace();
        }
        sSession.initiate(new IOnSessionEvent() {

            @Override
            public void onEvent(SessionEvents event, String eventInfo,
                    IH5Session session) {
                switch (event) {
                // After template sync, the session logs in with empty credentials. The callback
                // prints any userinfo_error or error entry but carries on in every case,
                // requesting market information and calling pushOP, which subscribes only on its
                // first call.
                case TEMPLATE_SYNC_SUCCESS:
                    sSession.loginByUser("", "", new IUserOperationCallback() {
                    	
						@Override
						public void onResponse(HashMap<String, String> userInfo,IH5Session mSession) {
							if(userInfo.containsKey("userinfo_error"))
							{
								System.out.println(userInfo.get("userinfo_error"));
							}						
							if(userInfo.containsKey("error"))
							{
								System.out.println("服务器反馈错误:"+userInfo.get("error"));
							}	
							loadMarketInfo();
							pushOP(mSession);
						}
                    });
                    break;
                // Login success only logs and prints the session id; data requests start from the
                // login callback above, not from here.
                case LOGIN_SUCCESS:
                    System.out.println("in demo,login success");
                    sSession.printSessionId();
                    break;
                case LOGIN_FAILED:
                    System.out.println(eventInfo);
                    break;

                default:
                    break;
                }
            }
        });
        
        
        System.out.println("server is "+SERVER_HOST);
    }

    /**
     * Asynchronous: the handler is called later with the reply, so callers must not expect results
     * when this returns.
     */
    public static void send(HsCommMessage msg, INetworkResponse handler) {
        sSession.sendMessage(msg, handler);
    }

    /**
     * Thin pass-through to the session; for example loadMarketInfo asks for biz 3, function 2002,
     * package type 0.
     */
    public static HsCommMessage createMessage(int biz, int funcId,
            int packageType) {
        return sSession.createMessage(biz, funcId, packageType);
    }
    
    

    /**
     * Builds a 2002 request whose sequence field 30065 holds five records, one market code each in
     * field 20018. The reply handler parses without checking the result, then marks markets
     * loaded. Exceptions while building or sending are printed and swallowed.
     */
    static void loadMarketInfo() {
        try {
            HsCommMessage marketInfoMsg = createMessage(3, 2002, 0);
            HsCommSequenceItem marketInfoMsgSeqItem = marketInfoMsg.getBodyRecord()
                    .newSequenceField(30065);
            marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XNAS".getBytes());
            marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XASE".getBytes());
            marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XNYS".getBytes());
            marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XSHG".getBytes());
            marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "BLP".getBytes());

            send(marketInfoMsg, new INetworkResponse() {

                @Override
                public void handleMessage(IH5Session.MessageErrors result,
                        HsCommMessage message) {
                    parseMarketInfo(message, true);
                    sMarketLoaded = true;                    
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * Sends the same market request as loadMarketInfo, but with the blocking sendMessagesync on a
     * new thread, so the caller returns at once. The cast gives access to sendMessagesync on the
     * concrete HsH5Session type. Unlike loadMarketInfo, it leaves sMarketLoaded unchanged.
     */
    static void loadSync()
    {
    	new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					HsCommMessage marketInfoMsg = createMessage(3, 2002, 0);
					HsCommSequenceItem marketInfoMsgSeqItem = marketInfoMsg.getBodyRecord()
					        .newSequenceField(30065);
					marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XNAS".getBytes());
					marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XASE".getBytes());
					marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XNYS".getBytes());
					marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "XSHG".getBytes());
					marketInfoMsgSeqItem.newRecord().setFieldValue(20018, "BLP".getBytes());
					HsSyncMessage mm = ((HsH5Session)sSession).sendMessagesync(marketInfoMsg,null,10000,1);
					System.out.println("loadSync");
					parseMarketInfo(mm.getMessage(), true);
						    
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
    		
    	}).start();
    	
    }

    // 从本地缓存文件读取市场信息
    public static void loadLocalMarketInfo() {
        // Reads the file that saveMarkets writes; when no file exists it does nothing.
        String filePath = ABSOLUTE_PATH + "/" + "market_info_market";
        File marketInfoFile = new File(filePath);
        if (marketInfoFile.exists()) {
            try {
                FileInputStream marketFin = new FileInputStream(ABSOLUTE_PATH
                        + "/" + "market_info_market");
                // available() gives the remaining byte count of a local file; the loop keeps
                // reading, because one read may return fewer bytes, and stops at end of stream.
                byte[] buffer = new byte[marketFin.available()];
                int offset = 0;
                while (offset < buffer.length) {
                    int read = marketFin.read(buffer, offset, buffer.length - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
                // Rebuilds a message from the raw bytes with the session as factory, so init must
                // have created sSession. Parsing also writes the file again through saveMarkets.
                parseMarketInfo(new HsCommMessage(buffer,(HSMessageFoctory) sSession), false);
                marketFin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both maps are replaced before reading, so they show only the latest reply. It walks sequence
     * 30065 (one Market per record), each market's optional type sequence 20022, and each type's
     * trade-time sequence 20025. If 30065 is absent, the maps stay empty and nothing is saved.
     */
    private static void parseMarketInfo(HsCommMessage message, boolean isSave) {
        sMarketTypeMap = new HashMap<String, TypeItem>();
        sMarketItem = new HashMap<String, Market>();
        HsCommRecord marketInfoRecords = message.getBodyRecord();
        HsFieldItem marketInfoItems = marketInfoRecords.getItemByFieldId(30065);
        // A missing field is signalled by the shared HsNoneItem.NoneItem instance, compared by
        // identity.
        if (marketInfoItems != HsNoneItem.NoneItem) {
            HsCommSequenceItem marketInfoSeq = (HsCommSequenceItem) marketInfoItems;
            int marketInfoSize = marketInfoSeq.getRecordCount();
            ArrayList<Market> marketList = new ArrayList<Market>();
            for (int m = 0; m < marketInfoSize; m++) {
                HsCommRecord marketInfoRecord = marketInfoSeq.getRecord(m);

                Market market = new Market();
                marketList.add(market);
                market.setMarketCode(marketInfoRecord.getStringValue(20018));
                market.setMarketName(marketInfoRecord.getStringValue(20019));
                market.setMarketDate(marketInfoRecord.getIntValue(230));
                market.setTradeDate(marketInfoRecord.getIntValue(75));
                market.setSummerTimeFlag(marketInfoRecord.getIntValue(20021));
                market.setTimezone(marketInfoRecord.getIntValue(20020));
                market.setPricePrecision(marketInfoRecord.getIntValue(71));
                market.setTimeZoneCode(marketInfoRecord.getStringValue(128));
                
                // A later record with the same market code replaces the earlier one in the map.
                sMarketItem.put(market.getMarketCode(), market);

                HsFieldItem marketInfoTypeItem = marketInfoRecord
                        .getItemByFieldId(20022);
                if (HsNoneItem.NoneItem != marketInfoTypeItem) {
                    HsCommSequenceItem marketInfoTypeSeq = (HsCommSequenceItem) marketInfoTypeItem;
                    int marketTypeSize = marketInfoTypeSeq.getRecordCount();
                    ArrayList<TypeItem> marketTypes = new ArrayList<TypeItem>();
                    market.setTypeItems(marketTypes);
                    for (int i = 0; i < marketTypeSize; i++) {
                        HsCommRecord record = marketInfoTypeSeq.getRecord(i);

                        // The TypeItem keeps the mixed-case code, while the map key is upper-cased
                        // further down: market "BLP" and field value "x" give "BLP.x" on the item
                        // and "BLP.X" as the key.
                        String typeCode = market.getMarketCode()+ "."
                                + record.getStringValue(167);
                        TypeItem marketTypeItem = new TypeItem();
                        marketTypeItem.setMarketTypeCode(typeCode);
                        marketTypeItem.setMarketTypeName(record
                                .getStringValue(20023));
                        marketTypeItem.setPriceUnit(record.getIntValue(20024));
                        marketTypeItem.setPricePrecision(record.getIntValue(71));
                        marketTypeItem.setTradeDate(record.getIntValue(75));

                        HsCommSequenceItem times = (HsCommSequenceItem) record
                                .getItemByFieldId(20025);
                        ArrayList<TradeTime> tradeTimes = new ArrayList<TradeTime>();
                        // Each trade-time record becomes one TradeTime built from fields 20026 and
                        // 20027, in record order.
                        for (int j = 0; j < times.getRecordCount(); j++) {
                            HsCommRecord timeRecord = times.getRecord(j);
                            tradeTimes.add(new TradeTime(timeRecord
                                    .getIntValue(20026), timeRecord
                                    .getIntValue(20027)));
                        }
                        // A zero price unit only prints a warning; the type is still stored.
                        if(marketTypeItem.getPriceUnit()==0)
                        {
                        	System.out.println("Price Unit is Zero!!!!!");
                        }
                        typeCode=typeCode.toUpperCase();
                        System.out.println(String.format(" %s \tNAME: %s \t unit:%d \t Precision:%d \t date:%d",
                        		 typeCode,marketTypeItem.getMarketTypeName(),marketTypeItem.getPriceUnit(),marketTypeItem.getPricePrecision(),marketTypeItem.getTradeDate()));
                        marketTypeItem.setTradeTimes(tradeTimes);
                        marketTypes.add(marketTypeItem);
                        sMarketTypeMap.put(typeCode, marketTypeItem);
                    }
                }
            }

            // Runs after every parse in which field 30065 was present, including one started from
            // the cache file, and overwrites the cache with the message's raw buffer.
            saveMarkets(message);
        }
    }

    /**
     * Write failures are printed and not rethrown, so parsing results stay in memory even when the
     * cache file cannot be written.
     */
    private static void saveMarkets(HsCommMessage message) {
        try {
            FileOutputStream marketFos = new FileOutputStream(ABSOLUTE_PATH
                    + "/" + "market_info_market");
            marketFos.write(message.getMessageBuffer());
            marketFos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Prints fields 48, 10178 and 20059 of one pushed quote record; the value read from field 55
     * is discarded.
     */
    private static void readQuote(HsCommRecord realtimeData)
    {
    	realtimeData.getStringValue(55);
        System.out.println(String.format(" %s %d ",
        		realtimeData.getStringValue(48),realtimeData.getInt64Value(10178),realtimeData.getIntValue(20059)));
    }
    
    /**
     * Only the first call does anything: it installs the push callback and then sends a 4001
     * request with one record (field 48 "600570", field 167 "SS") and body fields 61 and 13 set to
     * 1. The direct reply is only printed.
     */
    static void pushOP(IH5Session msession){
    	if(!isSub)
    	{
    		isSub=true;
    		// The callback is installed before the request is sent, so pushes that follow the
    		// subscription find a handler. Each push prints its sequence number and passes each
    		// record in field 20030 to readQuote.
    		msession.setPushCallback(new INetworkResponse() {


        		@Override
        		public void handleMessage(IH5Session.MessageErrors result, final HsCommMessage message) {
        			System.out.println(message.SequenceNo);
        			
        			message.getBodyRecord();
        			
            			HsCommRecord qr =message.getBodyRecord();
            			
            			HsFieldItem quoteRecordItem = qr.getItemByFieldId(20030);
            			// Pushes without field 20030 are skipped after their sequence number is
            			// printed.
            			if(quoteRecordItem!=HsNoneItem.NoneItem){
            				HsCommSequenceItem quotesRecod = (HsCommSequenceItem)qr.getItemByFieldId(20030);
                            int count = quotesRecod.getRecordCount();                
                            for(int i=0;i<count;i++)
                            {
                            	HsCommRecord realtimeData = quotesRecod.getRecord(i);
                            	readQuote(realtimeData);
                            }
                            
            			}
            			
            		
        		}
        		
        	});
    		
    		// Any failure while building or sending the subscription is printed only; isSub is
    		// already true, so a later pushOP call will not retry.
    		try {
    		HsCommMessage marketInfoMsg = createMessage(3, 4001, 0);
			HsCommRecord bodyRecord = marketInfoMsg.getBodyRecord();
			HsCommSequenceItem marketInfoMsgSeqItem = bodyRecord
			        .newSequenceField(20030);
			HsCommRecord record = marketInfoMsgSeqItem.newRecord();
			record.setFieldValue(48,"600570".getBytes());
			record.setFieldValue(167,"SS".getBytes());
			
			bodyRecord.setUint32Value(61, 1);
			bodyRecord.setUint32Value(13, 1);
			send(marketInfoMsg, new INetworkResponse() {

			    @Override
			    public void handleMessage(IH5Session.MessageErrors result,
			            HsCommMessage message) {
			    	System.out.println(message);

			    	
			    }

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    	}
    	

    
    }

}
