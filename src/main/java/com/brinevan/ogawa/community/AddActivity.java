/*
 * Lets the user write a post with a title, some content and up to three cropped photos, then
 * publishes it to the discussion whose id the launching intent carries. Each photo comes from the
 * camera or the gallery, goes through the system crop activity, and is saved as a JPEG on external
 * storage; its path is kept in phote by slot. On publish, the filled slots are copied into
 * photepath and uploaded one at a time through updateBarHandler and updateThread. The server paths
 * come back in order, and once every file has returned they are comma-joined and submitted with
 * the post. A successful submit broadcasts FRESH_CARD and closes the screen after the user
 * confirms.
 */
package com.brinevan.ogawa.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class AddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult. The crop request uses the literal 3, so these two
	 * must stay different from it.
	 */
	private static final int PHOTO_GALLERY = 1;// 相册选择照片
	private static final int CAMERA_IMAGE_CODE = 2;//相机拍照选择照片
	private EditText title;// 标题
	private EditText content;// 内容
	private ImageView addphoto1;// 上传照片
	private ImageView addphoto2;
	private ImageView addphoto3;
	private ImageView delete_one;// 删除照片
	private ImageView delete_two;
	private ImageView delete_three;
	/**
	 * Target file for camera capture. The crop result is accepted only while this is non-null,
	 * which is why the gallery branch sets it too.
	 */
	private File photo_temp;
	private String mtitle;// 标题
	private String mcontent;//内容
	/**
	 * Reused to join the uploaded paths; it is cleared at the start of each join.
	 */
	StringBuffer buffer = new StringBuffer();
	/**
	 * Created in Release and dismissed on each success or error outcome of the upload and submit
	 * callbacks.
	 */
	RecordLoadingDialog dialog;
	boolean flag = true;
	/**
	 * Index 0..2 is slot 1..3 and null means empty. Publish skips nulls, so filled slots 1 and 3
	 * give a photepath of size 2.
	 */
	String[] phote = new String[3];// 存放照片资源
	ArrayList<String> photepath = new ArrayList<String>();// 待上传照片的本地路径
	/**
	 * Filled in upload order, which matches photepath order because uploads run one after another.
	 */
	ArrayList<String> path = new ArrayList<String>();// 上传返回路径
	/**
	 * Index in photepath of the file updateThread uploads next.
	 */
	int count = 0;
	public String FRESH_CARD = "com.zznnet.fresh_card";
	/**
	 * Computed once when the activity instance is built, so every temp file this activity creates
	 * gets the same name.
	 */
	private String curFormatDateStr = getSpecialTime(Calendar.getInstance().getTime(),true);
	/**
	 * Slot (1..3) that the next crop result fills; set when a slot is tapped and advanced after
	 * slots 1 and 2 are filled.
	 */
	public int Nomber = 1; // 标记点击位置哪个位置
	private String discussionId;

	/**
	 * Drives the upload chain on the main thread. With 2 photos, the first success sends arg1=1,
	 * which is not 2, so count becomes 1 and index 1 is uploaded. The second success sends arg1=2,
	 * which triggers the submit.
	 */
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.arg1) == photepath.size()) {
				SubmitPostInfo(path);
				// Drops any pending post of updateThread so no further upload starts once the post
				// is submitted.
				updateBarHandler.removeCallbacks(updateThread);
			} else {
				count++;
				updateBarHandler.post(updateThread);
			}

		}
	};
	/**
	 * Reads the field count when it runs, not when it is posted.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			SubmitPostPhoto(count);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		initview();

	}

	/**
	 * 提交数据
	 *
	 * @param path
	 */
	public void SubmitPostInfo(ArrayList<String> path) {
		String url = "https://newapi.example//api/postinfo/add?token="
				+ MainActivity.LOGIN_TOKEN;
		// Holds the form fields sent in the POST body, kept sorted by key.
		TreeMap<String, String> requestParams = new TreeMap<>();
		requestParams.put("DiscussionId", discussionId);// 主表id
		requestParams.put("Title", mtitle);// 发帖标题
		requestParams.put("Content", mcontent);// 发帖内容
		// ImagePath is sent only if some image was uploaded; ["a","b"] becomes "a,b".
		if (path.size() != 0) {
			buffer.setLength(0);
			for (int i = 0; i < path.size(); i++) {
				buffer.append(path.get(i));
				if (i != (path.size() - 1)) {
					buffer.append(",");
				}
			}
			requestParams.put("ImagePath", buffer.toString());
		}
		try {
			MyHttpUtil.sendPostRequest(url, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseGson base = new Gson().fromJson(responseInfo.result, BaseGson.class);
							// ResultCode 1 means success. Any other code shows the server message
							// and leaves the screen open, so the user can publish again.
							if (base.ResultCode != 1) {
								dialog.dismiss();
								Toast.makeText(AddActivity.this, base.Message, Toast.LENGTH_SHORT).show();
								return;
							}
							// Tells listeners of FRESH_CARD which discussion got a new post.
							Intent intent = new Intent();
							intent.putExtra("refresh_coad", true);
							intent.putExtra("ID", discussionId);
							intent.setAction(FRESH_CARD);
							sendBroadcast(intent);
							dialog.dismiss();
							closeKeyBoard();
							// The screen finishes only after the user taps the confirm button.
							new AlertView("提示ʾ", "发布成功", null, new String[] { "确定" },
									null, AddActivity.this, AlertView.Style.Alert,
									new OnItemClickListener() {
										@Override
										public void onItemClick(Object o, int position) {
											finish();
										}
									}).show();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							showToast();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		// Sent as DiscussionId and echoed back in the refresh broadcast.
		discussionId = getIntent().getStringExtra("ID");
		title = (EditText) findViewById(R.id.editText2);//标题
		content = (EditText) findViewById(R.id.ed_addmood);//内容
		this.delete_one = (ImageView) findViewById(R.id.delete_one);//删除图片
		this.delete_two = (ImageView) findViewById(R.id.delete_two);//删除图片
		this.delete_three = (ImageView) findViewById(R.id.delete_three);//删除图片
		findViewById(R.id.delete_one).setOnClickListener(this);
		findViewById(R.id.delete_two).setOnClickListener(this);
		findViewById(R.id.delete_three).setOnClickListener(this);
		this.addphoto1 = (ImageView) findViewById(R.id.messageunread);
		addphoto2 = (ImageView) findViewById(R.id.community_photo2);
		addphoto3 = (ImageView) findViewById(R.id.community_photo3);
		findViewById(R.id.publish).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
		findViewById(R.id.editText2).setOnClickListener(this);
		findViewById(R.id.ed_addmood).setOnClickListener(this);
		findViewById(R.id.messageunread).setOnClickListener(this);
		findViewById(R.id.community_photo2).setOnClickListener(this);
		findViewById(R.id.community_photo3).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:// 取消
			createDialog();
			break;
		case R.id.publish:// 发表
			// Rebuilt from the slots on each publish, so deleted photos drop out and the order
			// follows slot order.
			photepath.clear();
			for (int i = 0; i < phote.length; i++) {
				if (phote[i] != null) {
					Log.e("", "" + phote[i]);
					photepath.add(phote[i]);
				}
			}
			Release();
			break;
		case R.id.messageunread:// 加图片
			// Records the tapped slot so the crop result lands there.
			Nomber = 1;
			Choosephoto();
			break;
		case R.id.community_photo2:// 加图片
			Nomber = 2;
			Choosephoto();
			break;
		case R.id.community_photo3:// 加图片
			Nomber = 3;
			Choosephoto();
			break;
		// Clearing the slot's path makes publish skip it. Slot one gets a different placeholder
		// from slots two and three.
		case R.id.delete_one: // 删除图片
			this.addphoto1.setImageBitmap(null);
			addphoto1.setBackgroundResource(R.drawable.release_photo);
			delete_one.setVisibility(View.GONE);
			phote[0] = null;
			break;
		case R.id.delete_two:
			addphoto2.setImageBitmap(null);
			addphoto2.setBackgroundResource(R.drawable.release_photo_add);
			delete_two.setVisibility(View.GONE);
			phote[1] = null;
			break;
		case R.id.delete_three:
			addphoto3.setImageBitmap(null);
			addphoto3.setBackgroundResource(R.drawable.release_photo_add);
			delete_three.setVisibility(View.GONE);
			phote[2] = null;
			break;
		default:
			break;
		}

	}

	/**
	 * 选择拍照或从相册选取
	 */
	public void Choosephoto() {
		// Position 0 is the camera and position 1 is the gallery; cancel is a separate button that
		// starts nothing.
		new AlertView(null, null, "取消",null, new String[]{"拍照","从相册中选择"},this, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o,int position){
			switch (position){
			  case 0:
				  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				  // EXTRA_OUTPUT makes the camera write the full image to photo_temp, which is
				  // then handed to the crop step.
				  photo_temp = new File(Environment.getExternalStorageDirectory(),curFormatDateStr + ".png");
				  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo_temp));
				  startActivityForResult(intent, CAMERA_IMAGE_CODE);
				  break;

              case 1:
				  Intent intent_album = new Intent(Intent.ACTION_PICK, null);
				  // Nothing is written here. Setting the file only satisfies the non-null check on
				  // the crop result.
				  photo_temp = new File(Environment.getExternalStorageDirectory(),curFormatDateStr + ".png");
				  intent_album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				  startActivityForResult(intent_album, PHOTO_GALLERY);
				  break;
			  default:
				  break;
				}

			}
		}).show();
	}

	/*
	 * 创建对话框
	 */
	private void createDialog() {
		// Position 1 ("确定") leaves the screen; position 0 only closes the dialog.
		new AlertView("提示", "确定放弃本次编辑退出吗", null, new String[] { "取消", "确定" },
				null, this, AlertView.Style.Alert,
				new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						switch (position) {
							case 1:
								finish();
						}
					}
				}).show();
	}

	/*
	 * 发布帖子
	 */
	private void Release() {
		mtitle = title.getText().toString();
		mcontent = content.getText().toString();
		// Content must have at least 8 characters: a 7-character text gets the "内容字数不够" toast.
		if (mcontent.length() > 7) {
			if ("".equals(mtitle)) {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();

			} else if ("".equals(mcontent)) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				dialog = new RecordLoadingDialog(this, R.style.dialog);
				dialog.startAnimation();
				// 重新发布时从头上传图片
				path.clear();
				count = 0;
				// 提交图片
				if (photepath.size() == 0) {
					// With no photos the post goes out at once, and ImagePath is left out.
					SubmitPostInfo(path);
				} else {
					// Starts the chain at index 0; later uploads are triggered from the handler.
					updateBarHandler.post(updateThread);
				}
			}
		} else {
			Toast.makeText(this, "内容字数不够", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交图片
	 */
	private void SubmitPostPhoto(final int count) {
		// Multipart upload of one file, with form fields ImageFile and Type.
		String url = "http://newapi.example//WebApi/Api.ashx?method=upload";
		RequestParams params = new RequestParams();
		// This count is the parameter, so each callback logs the index it was started with.
		params.addBodyParameter("ImageFile", new File(photepath.get(count)));
		params.addBodyParameter("Type", "image");
		try {
			MyHttpUtil.sendPostRequestWithFile(url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					BaseGson base = gson.fromJson(responseInfo.result,
							BaseGson.class);
					// On success, Message carries the server path of the uploaded image rather
					// than display text.
					if (base.ResultCode == 1) {
						String imagepath = base.Message;
						Log.e("imagepath", "" + imagepath);
						path.add(imagepath);
						// arg1 is the number of images uploaded so far, which the handler compares
						// with photepath.size().
						Message msg = updateBarHandler.obtainMessage();
						msg.arg1 = path.size();
						updateBarHandler.sendMessage(msg);
						Log.e("count2", "" + count);
					} else {
						// A rejected upload ends the chain: the rest are not uploaded and the post
						// is not submitted.
						dialog.dismiss();
						Toast.makeText(AddActivity.this, base.Message, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					showToast();
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//相册剪切
		if (resultCode == RESULT_OK) {
			// Camera and gallery results go to cropping only when the user finished with
			// RESULT_OK.
			if (requestCode == PHOTO_GALLERY&&data!=null) {
				startPhotoClip(data.getData());
			}
			//拍照剪切
			if (requestCode == CAMERA_IMAGE_CODE&&photo_temp!=null) {
				startPhotoClip(Uri.fromFile(photo_temp));
			}
		}
		//裁剪结果
		if (requestCode == 3 && data != null&&photo_temp!=null) {
			// Named from the time of the crop result, so each crop gets its own file; the bytes
			// written are JPEG.
			File cropFile = new File(Environment.getExternalStorageDirectory()
					+ "/" + getSpecialTime(Calendar.getInstance().getTime(),true) +"old.png");
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Present because the crop was asked for with return-data, at 350x350.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (photo!=null){
				// A write failure is only logged; the path is still stored in phote below.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] b = baos.toByteArray();
				try {
					FileOutputStream out = new FileOutputStream(cropFile);
					out.write(b);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Tapping slot 1 and cropping stores phote[0], shows slot 2 and its delete button,
				// and sets Nomber to 2, returning before super is called.
				if (Nomber == 1) {
					addphoto1.setImageBitmap(photo);
					addphoto2.setVisibility(View.VISIBLE);
					delete_one.setVisibility(View.VISIBLE);
					Nomber = 2;
					phote[0] = cropFile.getPath();
					return;
				} else if (Nomber == 2) {
					addphoto2.setImageBitmap(photo);
					addphoto3.setVisibility(View.VISIBLE);
					delete_two.setVisibility(View.VISIBLE);
					Nomber = 3;
					phote[1] = cropFile.getPath();
					return;
				} else if(Nomber==3){
					addphoto3.setImageBitmap(photo);
					delete_three.setVisibility(View.VISIBLE);
					phote[2] = cropFile.getPath();
				}
			}
		}
		}
		// Reached for camera and gallery results, crops without data or without a bitmap, and slot
		// 3.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 启动图片裁剪
	 * @param uri
	 */
	public void startPhotoClip(Uri uri) {
		// A gallery result without a URI is ignored.
		if(uri!=null){
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Asks for a 1:1 crop scaled to 350x350, with the bitmap returned in the result extras
			// rather than saved to a URI.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 350);
			intent.putExtra("outputY", 350);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	}
	//获得当前时间的字符串
	public static String getSpecialTime(Date date, boolean isTime) {
		// true gives "yyyyMMdd_HHmmss", used in file names; false gives "yyyy-MM-dd". Locale.CHINA
		// keeps the digits the same on any device locale.
		SimpleDateFormat sdf=null;
		if (isTime) {
			sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
		return sdf.format(date);

	}

	/**
	 * BaseActivity callbacks that this screen leaves empty, so these events do nothing here.
	 */
	@Override
	public void onLeftIconClick(View v) {

	}

	@Override
	public void onRightIconClick(View v) {

	}

	@Override
	public void onOtherViewClick(View v) {

	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onNetDis() {

	}
}
