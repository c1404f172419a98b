/*
 * Shows the app's help screen as two tabs. The guide tab has a Gallery of twelve drawables
 * supplied by ImageAdapter. Each click or selection in it passes the position to setTitle, which
 * fills a heading and an instruction text. The contact tab's views launch the dialer, an email
 * chooser or a Facebook page link, reading the number and address from on-screen TextViews when
 * tapped. onCreate must run setContentView before every view lookup, and it assigns the title and
 * sGuideContent fields before the gallery listeners that read them through setTitle are attached.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class HelpActivity extends AppCompatActivity{

	/**
	 * View references are looked up once in onCreate and read later by the listeners and by
	 * setTitle, so they are null until onCreate has run.
	 */
	WebView webHtml;
	View callLienHe;
	View sendEmail;    
	TextView title;
	TextView tvSlideImage;
	TextView sGuideContent;
	View goToFace;
	View goToZalo;
	/**
	 * Used as the web fallback and wrapped inside the newer app-scheme link built by
	 * getFacebookPageURL.
	 */
	public static String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    /**
     * Only used for the older app-scheme link, as the segment after the page prefix.
     */
    public static String FACEBOOK_PAGE_ID = "examplepage";
    LinearLayout lloContentframe;

    /**
     * Array order fixes gallery positions 0 to 11, which setTitle's cases match one for one, and
     * the length of 12 is what getCount reports. Adding an image needs a matching case in
     * setTitle, and a review of the position checks in the two gallery listeners.
     */
    Integer[] imageIDs = {
            							R.drawable.hd_register,
            							R.drawable.hd_active,
    	                                R.drawable.hd_login,
    	                                R.drawable.hd_main,
    	                                R.drawable.hd_booking,
    	                                R.drawable.hd_wait,
    	                                R.drawable.hd_ontrip,
    	                                R.drawable.hd_finish,
    	                                R.drawable.hd_estimate,
    	                                R.drawable.hd_history,
    	                                R.drawable.hd_callcenter,
    	                                R.drawable.hd_pic_end
    	};
    
    /**
     * Inner, non-static class, so it can read imageIDs and call the enclosing activity's
     * obtainStyledAttributes.
     */
    public class ImageAdapter extends BaseAdapter {
        // member variables
        private Context context;
        /**
         * Resource id read from index 0 of the MyGallery styleable; 0 when the theme does not set
         * it.
         */
        private int itemBackground;
 
        /**
         * Parametrized Constructor
         * @param c 
         */
        public ImageAdapter(Context c) {
            context = c;
 
            // obtainStyledAttributes here belongs to the outer activity, so the activity's theme
            // is read, not the context passed in. The value is copied out before recycle() returns
            // the pooled TypedArray.
            TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }
        public int getCount() {
            return imageIDs.length;
        }
        public Object getItem(int position) {
            // Returns the position itself (boxed), not the drawable id at that position.
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
        	final int MARGIN = 50;
        	
            // A new ImageView is built on every call, and convertView is not reused.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageIDs[position]);
            // Gallery.LayoutParams matches the Gallery parent: the width wraps the image and the
            // height fills the gallery.
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            
            // Padding of 50 px on each side and 20 px top and bottom. The white background shows
            // through it as a frame around the scaled image.
            imageView.setPadding(MARGIN, 20, MARGIN, 20);
            imageView.setBackgroundColor(Color.WHITE);
            return imageView;
        }
    }
 
    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after 
     * previously being shut down then this Bundle contains the data it most 
     * recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_help);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toollbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs the TabHost from the layout, so it runs after setContentView.
        loadTabs();
        
        lloContentframe = (LinearLayout) findViewById(R.id.content_frame);
        lloContentframe.setVisibility(View.VISIBLE);
        
		callLienHe = (View) findViewById(R.id.view_call_lienhe);
		sendEmail = (View) findViewById(R.id.view_send_email);
		goToFace = (View) findViewById(R.id.view_face);
        goToZalo = (View) findViewById(R.id.view_zalo);
        
		title = (TextView) findViewById(R.id.userguide_title);
        tvSlideImage = (TextView) findViewById(R.id.tvSlideImage);
        
		sGuideContent = (TextView) findViewById(R.id.userguide_content);
		// Lets the TextView scroll its own text when a long instruction is taller than the view.
		sGuideContent.setMovementMethod(new ScrollingMovementMethod());        
        
        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
        gallery.setAdapter(new ImageAdapter(getBaseContext()));
        // With false, onItemSelected fires only once a fling settles, not for every image that
        // passes by, so setTitle runs once per stop.
        gallery.setCallbackDuringFling(false);
        
        // Show the guide text for the clicked image
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {
            	setTitle(position);
            	
            	// Positions 0 to 10 set this hint. On position 11 (the last image) the hint keeps
            	// whatever text it had before.
            	if(position < 11){ //Not yet at the last image
            		tvSlideImage.setText("TRƯỢT MÀN HÌNH ĐỂ XEM TIẾP");
            	}
            }
        });
        
        // Show the guide text for the selected image
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    						int position, long id) 
            {
            	// Selection also fires when a swipe settles, so the text changes without a tap.
            	setTitle(position);
            	
            	// Only positions 0 to 9 set this hint; 10 and 11 keep the previous text. The click
            	// and selection listeners write different hint strings, so the hint shown depends
            	// on which event came last.
            	if(position < 10){ //Positions start from 0
            		tvSlideImage.setText("KÉO HÌNH ĐỂ XEM TIẾP");
            	}
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
    
        });
        
        callLienHe.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				// The number is read from the displayed TextView at tap time, so changing that
				// layout text changes the number dialled.
				TextView tv = (TextView) findViewById(R.id.lienhe_sdt);
				// Dots are removed so a number shown as "0000.000.001" becomes "tel:0000000001".
				String phone = tv.getText().toString().trim().trim().replace(".","");
				Uri uri = Uri.parse("tel:" + phone);  
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user, so no call permission is needed.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(it);
			}	
		});

        sendEmail.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				TextView tv = (TextView) findViewById(R.id.lienhe_email);
				
				// The recipient comes from the displayed TextView; subject and body are sent
				// empty.
				String to = tv.getText().toString().trim();
                String subject = "";
                String message = "";

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                // EXTRA_EMAIL takes a String array, even for one address.
                email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);

                // The chooser asks the user which app to use each time.
                startActivity(Intent.createChooser(email, "Send mail..."));
			
			}	
		});

        goToFace.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			    // The result is already the plain web URL when the Facebook app is not installed.
			    String facebookUrl = getFacebookPageURL(HelpActivity.this);
			    facebookIntent.setData(Uri.parse(facebookUrl));

			    // resolveActivity returns null when no installed app handles the built URI, and
			    // only then is the browser fallback below used.
			    if (facebookIntent.resolveActivity(getPackageManager()) != null) 
			    	startActivity(facebookIntent);
			    else 
		    	{
		    		//Nothing handles the page link: open it in the browser instead
		    		Intent intent_face = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
		    		startActivity(intent_face);
		    	}

			}	
		});
        goToZalo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
			}
		});
        
        // String.format with no arguments returns the text unchanged, giving {"firstUsing":false}.
        // It has no % specifiers, so nothing is formatted. The value is only logged here.
        String FIRST_USING = String.format("{ \"firstUsing\":" + String.valueOf(false) + "}");
        Log.i("First Using founded", " write: " + FIRST_USING);
    }

    /**
     * Looks up the Facebook app's package info. NameNotFoundException means it is not installed,
     * and the web URL is returned. Otherwise the installed version code picks the link form: at or
     * above the threshold, a facewebmodal link wrapping FACEBOOK_URL; below it, the page scheme
     * with FACEBOOK_PAGE_ID. Example: with the app absent, the result is FACEBOOK_URL.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
		Log.e("HelpActivity", "onResume----------------------------------------------!");
    }
	
    @Override
    public void onPause()
    {
    	Log.e("HelpActivity", "onPause----------------------------------------------!");
    	// Resets MainActivity.requestPermissionCount to 0 each time this screen leaves the
    	// foreground, before super.onPause.
    	MainActivity.requestPermissionCount = 0;
		super.onPause();
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
        int id = item.getItemId();
 
        // Toolbar up arrow: finishing returns to the previous activity on the back stack.
        // Returning true consumes the event.
        if (id == android.R.id.home) {
        	this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    
    public void loadTabs(){
    	// The layout's TabHost must use the id android.R.id.tabhost. setup() must run before
    	// addTab when the host is not inside a TabActivity.
    	TabHost tab = (TabHost)findViewById(android.R.id.tabhost);
    	tab.setup(); //TabHost
    	
    	// Tag t1 shows the layout's tab1 container; t2 below shows tab2. The indicator strings are
    	// the tab labels.
    	TabHost.TabSpec spec = tab.newTabSpec("t1");
    	spec.setContent(R.id.tab1);
    	spec.setIndicator("HƯỚNG DẪN");
    	tab.addTab(spec);

    	spec = tab.newTabSpec("t2");
    	spec.setContent(R.id.tab2);
    	spec.setIndicator("LIÊN HỆ");
    	tab.addTab(spec); 

    	// Opens on the first tab, the image guide.
    	tab.setCurrentTab(0);
    	tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
    		public void onTabChanged(String tabId) {
    			String message = "Tab tag =" + tabId + 
    					"; index =" + tab.getCurrentTab();
    		}
    	});

    }

	/**
	 * Loads a fixed Vietnamese HTML page into the wv_content WebView. The inline style caps images
	 * at the container width with auto height, so they scale down instead of overflowing.
	 */
	public void setViewGioiThieu() {
	     String htmlData1 = "<style>img{display: inline;height: auto;max-width: 100%;}</style>"
				+ "<p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>1. Giới thiệu</strong></span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>C&Ocirc;NG TY CỔ PHẦN EXAMPLE CAB</strong>, được Sở KH&amp;ĐT tỉnh S&oacute;c Trăng cấp ph&eacute;p hoạt động từ ng&agrave;y 29/04/2014 tại tỉnh S&oacute;c Trăng với thương hiệu Example Cab A, tổng đ&agrave;i đặt xe số 0000 0 00 00 01. Đến ng&agrave;y 09/06/2014 C&ocirc;ng ty CP Example Cab th&agrave;nh lập Chi nh&aacute;nh tại Cần Thơ v&agrave; mang thương hiệu dịch vụ l&agrave; Example Cab B, tổng đ&agrave;i đặt xe số 0000 0 00 00 02.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>Lĩnh vực hoạt động:</strong> Ng&agrave;nh nghề ch&iacute;nh của c&ocirc;ng ty l&agrave;: Dịch vụ taxi; Tư vấn - cho thu&ecirc; t&agrave;i ch&iacute;nh; Mua b&aacute;n - trao đổi xe &ocirc; t&ocirc;; Cho thu&ecirc; xe tự l&aacute;i; Cung cấp v&agrave; mua b&aacute;n xăng dầu&hellip; Ngo&agrave;i ra c&ograve;n một số dịch vụ kh&aacute;c.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Với đội ngũ quản l&yacute; c&oacute; kiến \u200b\u200bthức kinh nghiệm chuy&ecirc;n m&ocirc;n, kết hợp với c&ugrave;ng nh&acirc;n vi&ecirc;n phong c&aacute;ch l&agrave;m việc chuy&ecirc;n nghiệp cam kết đ&aacute;p ứng tất cả c&aacute;c nhu cầu đa dạng v&agrave; kh&ocirc;ng ngừng n&acirc;ng cao phong c&aacute;ch phục vụ đem lại&nbsp; sự h&agrave;i l&ograve;ng của kh&aacute;ch h&agrave;ng.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>2. Tầm nh&igrave;n - sứ mệnh - mục ti&ecirc;u</strong></span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Bằng những kh&aacute;t khao vươn tầm cao mới, mang lại sự h&agrave;i l&ograve;ng đối với kh&aacute;ch h&agrave;ng, Example Cab đ&atilde; v&agrave; đang nổ lực kh&ocirc;ng ngừng ph&aacute;t triển để khẳng định vị tr&iacute; của m&igrave;nh trong lĩnh vực vận tải h&agrave;nh kh&aacute;ch bằng TAXI.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>Đối với kh&aacute;ch h&agrave;ng:</strong></span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Với mong muốn mọi kh&aacute;ch h&agrave;ng đều h&agrave;i l&ograve;ng khi sử dụng dịch vụ của ch&uacute;ng t&ocirc;i, Example Cab cam kết:</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>- Chất lượng dịch vụ lu&ocirc;n được n&acirc;ng cao.<br />\n"
				+ "    - Thời gian đ&oacute;n kh&aacute;ch nhanh nhất.</span></span></p>"
				+ "<p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>- Gi&aacute; cả hợp l&yacute;.<br />\n"
				+ "    - Phong c&aacute;ch phục vụ chuy&ecirc;n nghiệp.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>- An to&agrave;n, tiện lợi, th&acirc;n thiện, thoải m&aacute;i<br />\n"
				+ "    - Chia sẻ chi ph&iacute; v&agrave; lợi nhuận cho kh&aacute;ch h&agrave;ng.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Bằng uy t&iacute;n đ&atilde; x&acirc;y dựng, ch&uacute;ng t&ocirc;i sẽ tiếp tục đem lại những h&agrave;nh tr&igrave;nh an to&agrave;n, chất lượng, thực sự l&agrave;m h&agrave;i l&ograve;ng qu&yacute; kh&aacute;ch.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>Đối với nh&acirc;n vi&ecirc;n:</strong></span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>X&acirc;y dựng m&ocirc;i trường l&agrave;m việc chuy&ecirc;n nghiệp, năng động, tạo điều kiện thu nhập cao v&agrave; cơ hội ph&aacute;t triển c&ocirc;ng bằng cho tất cả nh&acirc;n vi&ecirc;n.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'><strong>Mục ti&ecirc;u</strong></span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Bằng phương ch&acirc;m &ldquo;H&agrave;nh tr&igrave;nh trọn niềm tin&rdquo; c&ocirc;ng ty cam kết lu&ocirc;n mang đến cho kh&aacute;ch h&agrave;ng những chuyến h&agrave;nh tr&igrave;nh an to&agrave;n, phục vụ nhanh ch&oacute;ng, văn minh, lịch sự.</span></span></p>\n"
				+ "    \n"
				+ "    <p style='text-align:justify'><span style='font-size:16px'><span style='font-family:Times New Roman,Times,serif'>Sự an t&acirc;m, h&agrave;i l&ograve;ng của kh&aacute;ch h&agrave;ng l&agrave; nền tảng cho sự ổn định v&agrave; ph&aacute;t triển doanh nghiệp</span></span></p>";
	
	     webHtml = (WebView)findViewById(R.id.wv_content);
		 webHtml.getSettings().setJavaScriptEnabled(true);
		 webHtml.getSettings().setDefaultTextEncodingName("utf-8");
		 // A null base URL means no relative links resolve. Stating UTF-8 in both the MIME type
		 // and the encoding keeps the raw Vietnamese characters intact, and HTML entities such as
		 // &agrave; are decoded by the WebView.
		 webHtml.loadDataWithBaseURL(null, htmlData1, "text/html; charset=utf-8", "UTF-8", null);
	}

    /**
     * Shows the guide title and text for the image at the given position
     */
    @Override
    public void setTitle(int position){
    	// This replaces Activity.setTitle(int), which takes a string resource id. Any call with an
    	// int lands here and is read as a gallery position, so a resource id falls into the
    	// default case and changes nothing.
    	String userguide;
    	
        switch (position) {
		case 0:
			title.setText("ĐĂNG KÝ TÀI KHOẢN");
			// Each String.format call has no arguments, so the text passes through unchanged. A
			// literal % added to any of these strings would be parsed as a format specifier.
			userguide = String.format("Nhập đầy đủ thông tin và nhấn \"ĐĂNG KÝ\"\n" +
					"Hệ thống sẽ gửi MÃ KÍCH HOẠT bằng tin nhắn SMS đến số điện thoại bạn vừa nhập");
			sGuideContent.setText(userguide);
			break;
		
		case 1:
			title.setText("KÍCH HOẠT TÀI KHOẢN");
			userguide = String.format("Nhập MÃ KÍCH HOẠT và nhấn \"Kích hoạt tài khoản\"");
			sGuideContent.setText(userguide);
			break;
			
		case 2:
			title.setText("ĐĂNG NHẬP");
			userguide = String.format("Nhập SỐ ĐIỆN THOẠI và MẬT KHẨU, sau đó nhấn \"ĐĂNG NHẬP\"");
			sGuideContent.setText(userguide);
			break;	
			
		case 3:
			title.setText("ĐẶT XE");
			userguide = String.format("Ứng dụng tự chọn điểm đón ngay tại vị trí của bạn."
					+ "Có thể thay đổi điểm đón bằng cách nhấp vào điểm đón: có thể kéo bản đồ hoặc gõ ký tự để điều chỉnh lại địa chỉ đón");
			sGuideContent.setText(userguide);
			break;
			
		case 4:
			// Positions 3 and 4 share the same heading and differ only in instruction text.
			title.setText("ĐẶT XE");
			userguide = String.format("Nhấn \"Đặt xe\" \nVà đợi phản hồi từ Tài xế");
			sGuideContent.setText(userguide);
			break;
			
		case 5:
			title.setText("ĐỢI XE ĐẾN RƯỚC");
			userguide = String.format("Thông tin của xe đến rước được hiển thị\n" +
					"Có thể bấm vào biểu tượng gọi tài xế để thực hiện cuộc gọi");
			sGuideContent.setText(userguide);
			break;
			
		case 6:
			userguide = String.format("Theo dõi lộ trình di chuyển trên bản đồ");
			sGuideContent.setText(userguide);
			
			title.setText("ĐANG TRONG CHUYẾN ĐI");
			break;
			
		case 7:
			userguide = String.format("Thông tin cước phí của chuyến đi\n" +
					"Bạn có thể đánh giá tài xế, ghi nhận xét về chuyến đi");
			sGuideContent.setText(userguide);
			title.setText("HOÀN TẤT CHUYẾN ĐI");
			break;
			
		case 8:
			userguide = String.format("Nhập điểm đến -> Ứng dụng gợi ý đường đi, ước tính quãng đường và chi phí");
			sGuideContent.setText(userguide);
			
			title.setText("ƯỚC TÍNH QUÃNG ĐƯỜNG VÀ CHI PHÍ");
			break;
			
		case 9:
			userguide = String.format("Vào Menu -> \"Xem lịch sử\" để xem thông tin các chuyến đi trong 7 ngày gần nhất\n" +
					"Có thể chọn ngày để xem bằng cách bấm vào thanh thời gian và chọn lại ngày bạn muốn xem");
			sGuideContent.setText(userguide);
			title.setText("XEM LỊCH SỬ CHUYẾN ĐI");
			break;
			
		case 10:
			userguide = String.format("Vào Menu -> \"Gọi tổng đài\" -> Chọn tổng đài gần nhất và bấm \"Gọi\" để thực hiện cuộc gọi\n");
			sGuideContent.setText(userguide);
			title.setText("GỌI TỔNG ĐÀI");
			break;
			
		case 11:
			userguide = String.format("Bạn có thể vào Menu -> \"Hướng dẫn\" để xem lại");
			sGuideContent.setText(userguide);
			
			title.setText("HOÀN TẤT HƯỚNG DẪN");
			break;
		// Any position outside 0 to 11 leaves both the heading and the instruction text as they
		// were.
		default:
			break;
				}
    	
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            // On this key the activity finishes and System.exit(0) ends the process before the
            // break is reached.
            case KeyEvent.KEYCODE_HOME:
            	Log.d("HelpActivity", " Home button pressed!");
            	//We finish both activity and kill the app
            	this.finish(); //finish only current activity
            	System.exit(0);
                break;
                
        }
        
        // All other keys get the default handling, including the back key, which finishes the
        // activity.
        return super.onKeyDown(keycode, e);
    }

    /**
     * Writes the string to jsondata.txt in the app's private internal storage.
     */
    private void writeJsonData(String str) 
	{
		try 
		{
			// Each call replaces the file's previous contents instead of appending.
			OutputStreamWriter out = new OutputStreamWriter(openFileOutput("jsondata.txt", Context.MODE_PRIVATE));
			out.write(str);
			out.close();
			Log.i("WriteJsonData", "File write: " + str);
	    }
	    catch (IOException e) 
	    {
	    	// An IOException is logged and swallowed, so a caller cannot tell whether the file was
	    	// written.
	    	Log.e("Exception", "File write failed: " + e.toString());
	    } 
	}
}
