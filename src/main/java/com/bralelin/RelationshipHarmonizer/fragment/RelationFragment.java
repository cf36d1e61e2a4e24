/*
 * Collects a person's and a partner's name, place of birth, date of birth, relationship and photo,
 * then opens the recording screen once every field is filled. Every tap goes to onClick, which
 * validates and navigates, opens date pickers, shows relationship list dialogs, or starts the
 * photo flow. The photo flow runs in order: permission check, a camera-or-gallery chooser dialog,
 * an external activity, then onActivityResult, which uses the request code to tell which image and
 * which source. Shared fields carry choices between these steps: getImage remembers whose photo is
 * wanted, and index and selectedIndex remember the chosen relationship rows.
 */
package com.bralelin.RelationshipHarmonizer.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralelin.RelationshipHarmonizer.R;
import com.bralelin.RelationshipHarmonizer.activities.MainActivity;
import com.bralelin.RelationshipHarmonizer.adapter.RelationListAdapter;
import com.bralelin.RelationshipHarmonizer.appconstant.Constant;
import com.bralelin.RelationshipHarmonizer.entities.RelationEntity;
import com.bralelin.RelationshipHarmonizer.util.MarshMallowPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment listens to its own clickable views; setClickListeners registers it on the button,
 * both images, both birth-date fields and both relationship fields.
 */
public class RelationFragment extends Fragment implements OnClickListener{
	  
	/**
	 * Request codes 0 to 3 pair a photo source with its owner (camera or gallery, person or
	 * partner), so onActivityResult can tell results apart; 223 tags the runtime permission
	 * request.
	 */
	private final  int
	  camera_capture=0, 
	  gall=1,
	  camera_capturePartner=2,
	  gallPartner=3,      
	  SHARE_PERMISSION_CODE=223;
	  
	private EditText edPartnerName, edPersonName;
	private TextView tvPartnerRelation,tvRelation;
	private ImageView ivPartnerImage,ivPersonImage;
	/**
	 * Place-of-birth fields use the ed prefix but are held as TextView; validationCheck only needs
	 * their text.
	 */
	private TextView tvPartnerDob,tvPersonDob,edPersonPob,edPartnerPob;
	private LinearLayout parentLayout;
	/**
	 * Built once per created view from the sorted relationship strings; both list dialogs show
	 * this same list, so the stored indices refer to it.
	 */
	private ArrayList<RelationEntity> relationEntities;
	private Button btnBegin;
	/**
	 * File paths read from the gallery query; they are also passed to getImageOrientation.
	 */
	private String img,partnerimg;
	    /**
	     * Camera thumbnails from the camera result extras, shown directly without rotation.
	     */
	    private Bitmap bit,partnerbit;
		/**
		 * 0 means the person's photo and 1 the partner's; onClick sets it before the permission
		 * check, and onPermissionGranted reads it, possibly only after the permission result comes
		 * back.
		 */
		int  getImage;
	    /**
	     * Relationship labels from resources, sorted in place by gettingListItems.
	     */
	    private String[] arr;
	    /**
	     * Chosen row in the relationship list, -1 for none yet: index is the person's,
	     * selectedIndex the partner's.
	     */
	    private int selectedIndex=-1,index=-1;
	
	
 /**
  * Returns the clockwise rotation in degrees that the EXIF orientation tag asks for: 90, 180 or
  * 270, else 0. A missing tag defaults to normal and gives 0, as do mirrored orientations, which
  * no case matches. If the file can't be read, the IOException is printed and 0 is returned.
  */
 public static int getImageOrientation(String imagePath){
     int rotate = 0;
     try {

         File imageFile = new File(imagePath);
         ExifInterface exif = new ExifInterface(
                 imageFile.getAbsolutePath());
         int orientation = exif.getAttributeInt(
                 ExifInterface.TAG_ORIENTATION,
                 ExifInterface.ORIENTATION_NORMAL);

         switch (orientation) {
         case ExifInterface.ORIENTATION_ROTATE_270:
             rotate = 270;
             break;
         case ExifInterface.ORIENTATION_ROTATE_180:
             rotate = 180;
             break;
         case ExifInterface.ORIENTATION_ROTATE_90:
             rotate = 90;
             break;
         }
     } catch (IOException e) {
         e.printStackTrace();
     }
     return rotate;
 }


	public RelationFragment() {
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: initViews creates arr and relationEntities before gettingListItems fills
        // the list, and the views must exist before setClickListeners attaches to them.
        View rootView = inflater.inflate(R.layout.fragment_relation, container,
                false); 
        initViews(rootView);
        setClickListeners();
        gettingListItems();
        return rootView;
    }
		 
	
	
	private void initViews(View rootView) {	
		btnBegin= rootView.findViewById(R.id.btnBegin);
		tvPersonDob = rootView.findViewById(R.id.tvPersonDob);
		tvPartnerDob = rootView.findViewById(R.id.tvPartnerDob);
		ivPartnerImage = rootView.findViewById(R.id.ivPartnerImage);
		ivPersonImage = rootView.findViewById(R.id.ivPersonImage);
		edPartnerName = rootView.findViewById(R.id.edPartnerName);
		edPersonName = rootView.findViewById(R.id.edPersonName);
		
		tvRelation=rootView.findViewById(R.id.tvRelation);
		tvPartnerRelation=rootView.findViewById(R.id.tvPartnerRelation);
		parentLayout=rootView.findViewById(R.id.parentLayout);
		arr= getResources().getStringArray(R.array.relationlistitem);
        // A fresh list on each onCreateView keeps entries from piling up when the view is
        // recreated, such as after returning from the back stack.
        relationEntities=new ArrayList<RelationEntity>();
		
		edPersonPob = rootView.findViewById(R.id.edPersonPob);
		edPartnerPob = rootView.findViewById(R.id.edPartnerPob);
		

	}
	
	private void setClickListeners() {
		btnBegin.setOnClickListener(this);
		ivPartnerImage.setOnClickListener(this);
		ivPersonImage.setOnClickListener(this);
		tvPartnerDob.setOnClickListener(this);
		tvPersonDob.setOnClickListener(this);
		tvPartnerRelation.setOnClickListener(this);
		tvRelation.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case handles one view id; views without a case fall to default and do nothing.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft; 
		Fragment fragment;
		
		
		switch (v.getId()) {
		case R.id.btnBegin:
            // Moves on only when validationCheck passes; otherwise the form stays and a toast asks
            // for the missing fields.
            if(validationCheck()) {
                //change fragment
                fragment = new RecordingFragment();
                ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frame_container, fragment);
                // Adding to the back stack lets Back return to this form instead of leaving the
                // screen.
                ft.addToBackStack(null);
                ft.commit();
                // Records the current screen and updates the activity's shared header through
                // static members, so the header matches the recording screen.
                Constant.CURRENT_VIEW = Constant.RECODING;
                MainActivity.tvActionbarText.setText(getResources().getString(R.string.st_header_harmonizer));
                MainActivity.updateView(View.VISIBLE,1,0);
            }else
            {
                Toast.makeText(getActivity(),"To begin please fill all fields",Toast.LENGTH_SHORT).show();
            }
			break;
			
		// Both image taps go through the same permission path; only getImage tells
		// onPermissionGranted which chooser to show.
		case R.id.ivPartnerImage:
			getImage=1;
			triggerPickImageTask();
			break;
		case R.id.ivPersonImage:
			getImage=0;
			triggerPickImageTask();
			break;
		case R.id.tvPartnerDob:
			// The picker opens on today's date, and the maximum date set just below blocks future
			// birth dates.
			Calendar c = Calendar.getInstance();
			   int yy = c.get(Calendar.YEAR);
			   int mm = c.get(Calendar.MONTH);
			   int dd = c.get(Calendar.DAY_OF_MONTH);
			   DatePickerDialog datePicker = new DatePickerDialog(getActivity(), myPartnerDateListener, yy, mm, dd);
			   datePicker.getDatePicker().setMaxDate(new Date().getTime());
			   datePicker.show();
			break;
		case R.id.tvPartnerRelation:
			getPartnerRelation();
			break;
		case R.id.tvPersonDob:
			Calendar cal = Calendar.getInstance();
			   int y = cal.get(Calendar.YEAR);
			   int m = cal.get(Calendar.MONTH);
			   int d = cal.get(Calendar.DAY_OF_MONTH);
			   DatePickerDialog datePickerDialog = 
			   new DatePickerDialog(getActivity(), myDateListener, y, m, d);
			   datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			   datePickerDialog.show();
			break;
		case R.id.tvRelation:
			getPersonRelation();
			break;
			
		default:
			break;
		}
		
	}

    /**
     * Each text must be non-empty, and the relationship and birth-date fields must no longer show
     * their placeholder words, compared ignoring case, so a field the user never set fails the
     * check. For example, a person's date still reading "date of birth" makes the result false.
     */
    private boolean validationCheck() {
        return !edPersonName.getText().toString().equals("") && !edPartnerName.getText().toString().equals("")
                && !edPersonPob.getText().toString().equals("") && !edPartnerPob.getText().toString().equals("")
                && !tvRelation.getText().toString().equalsIgnoreCase("Relationship") &&!tvPartnerRelation.getText().toString().equalsIgnoreCase("Relationship")
                && !tvPersonDob.getText().toString().equalsIgnoreCase("Date of Birth") && !tvPartnerDob.getText().toString().equalsIgnoreCase("Date of Birth") &&
                !tvRelation.getText().toString().equalsIgnoreCase("") &&!tvPartnerRelation.getText().toString().equalsIgnoreCase("")
                && !tvPersonDob.getText().toString().equalsIgnoreCase("") && !tvPartnerDob.getText().toString().equalsIgnoreCase("");
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			     // DatePicker months start at zero, so picking 5 March 1990 gives arg1=1990,
			     // arg2=2, arg3=5 and the text "3/5/1990": month/day/year with no zero padding.
			     int month = arg2+1;
			     String date = month+"/"+arg3+"/"+arg1;
			     tvPersonDob.setText(date);
		}
		};
		private final DatePickerDialog.OnDateSetListener myPartnerDateListener = new DatePickerDialog.OnDateSetListener() {

			
			public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
				     int month = arg2+1;
				     String date = month+"/"+arg3+"/"+arg1;
				     tvPartnerDob.setText(date);
			}
			};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
		  // Cancelled or failed picks change nothing, since every branch needs RESULT_OK.
		  if(resultCode==Activity.RESULT_OK)
		  {
		      
		      if(requestCode==camera_capture)
		      {
		          // The camera intent has no output file, so the result carries only the small
		          // bitmap in the "data" extra, which is shown as is.
		          bit=(Bitmap)data.getExtras().get("data");
		          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		          bit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);                 
		          ivPersonImage.setPadding(10, 10, 10, 10);
		          ivPersonImage.setImageBitmap(bit);
		      }
		      else if (requestCode==gall) {
		          Uri selectedImage = data.getData();
		          // Asks the content resolver for the DATA column, a file path, so the image can
		          // be decoded from disk at a reduced size and its EXIF data read.
		          String[] filePathColumn={ MediaStore.Images.Media.DATA };
		          Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		          cursor.moveToFirst();
		          int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		          img = cursor.getString(columnIndex);
		          ivPersonImage.setPadding(10, 10,10,10);
		          
		          // Decodes at about the ImageView's current pixel size to avoid loading the
		          // full-resolution photo.
		          Bitmap bb=ShrinkBitmap(img,ivPersonImage.getWidth(),ivPersonImage.getHeight());
		          // No readable file behind the pick: the image stays as it was.
		          if (bb == null) { cursor.close(); return; }
		          Matrix matrix = new Matrix();
		          // Rotates by the EXIF angle so a photo stored sideways shows upright;
		          // createBitmap with filtering on makes the rotated copy.
		          int orientationimage=getImageOrientation(img);
		          matrix.postRotate(orientationimage);
		          Bitmap resizedBitmap = Bitmap.createBitmap(bb, 0, 0, bb.getWidth(), bb.getHeight(), matrix, true);
		          ivPersonImage.setImageBitmap(resizedBitmap);
		          cursor.close();
		      } 
		      else if(requestCode==camera_capturePartner)
		      {
		          partnerbit=(Bitmap)data.getExtras().get("data");
		          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		          partnerbit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);                               
		          ivPartnerImage.setPadding(10, 10, 10, 10);
		          ivPartnerImage.setImageBitmap(partnerbit);
		      }
		      else if (requestCode==gallPartner) {
		          Uri selectedImage = data.getData();
		          String[] filePathColumn={ MediaStore.Images.Media.DATA };
		          Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		          cursor.moveToFirst();
		          int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		          partnerimg = cursor.getString(columnIndex);
		          ivPartnerImage.setPadding(10, 10,10,10);
		          
		          // Same steps as the person's gallery branch, but stores the path in partnerimg
		          // and updates the partner's image.
		          Bitmap bb=ShrinkBitmap(partnerimg,ivPartnerImage.getWidth(),ivPartnerImage.getHeight());
		          if (bb == null) { cursor.close(); return; }
		          Matrix matrix = new Matrix();
		         int orientationimage=getImageOrientation(partnerimg);
		          matrix.postRotate(orientationimage);
		          Bitmap resizedBitmap = Bitmap.createBitmap(bb, 0, 0, bb.getWidth(), bb.getHeight(), matrix, true);
		          ivPartnerImage.setImageBitmap(resizedBitmap);
		          cursor.close();
		      } 
		  }
	}
	 
	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes with a sample
	 * size chosen from the ratio of image size to target size. Returns whatever the second decode
	 * gives.
	 */
	Bitmap ShrinkBitmap(String file, int width, int height){

	      BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	      // With inJustDecodeBounds set, the decode fills outWidth and outHeight and returns no
	      // bitmap.
	      bmpFactoryOptions.inJustDecodeBounds = true;
	      Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

	      // Ratios round up, and the larger one wins so both sides fit the target. For example, a
	      // 4000x3000 image into a 500x500 view gives widthRatio 8 and heightRatio 6, so
	      // inSampleSize is 8; the decoder may round this down to a power of two.
	      int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
	      int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

	      // When both ratios are at most 1 the image already fits, and the default sample size of
	      // 1 decodes it at full size.
	      if (heightRatio > 1 || widthRatio > 1)
	      {
	          if (heightRatio > widthRatio)
	          {
	              bmpFactoryOptions.inSampleSize = heightRatio;
	          } else {
	              bmpFactoryOptions.inSampleSize = widthRatio;
	          }
	      }

	      // Cleared so the second decode returns real pixels.
	      bmpFactoryOptions.inJustDecodeBounds = false;
	      bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
	      return bitmap;
	}
	
	/**
	 * Sorting arr first fixes the list order, so a stored row index keeps pointing to the same
	 * label in every dialog.
	 */
	private void gettingListItems() {

		Arrays.sort(arr); 
		 for (int i = 0; i < arr.length; i++) {
			 RelationEntity entity=new RelationEntity(arr[i]);
			 relationEntities.add(entity);
		 }
	}
	/**
	 * Shows the relationship list for the person in a dialog the size of parentLayout at this
	 * moment. Tapping a row only highlights it and stores its position; the Done text copies that
	 * label into tvRelation and closes the dialog.
	 */
	private void getPersonRelation() {
		final Dialog dialogRelation=new Dialog(getActivity());
		dialogRelation.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRelation.setContentView(R.layout.relationlist_layout);
		int width = this.parentLayout.getWidth();
	      int height = this.parentLayout.getHeight();
	     dialogRelation.getWindow().setLayout(width, height);
		 ListView view = dialogRelation.findViewById(R.id.lvrelationlist);
		 TextView doneTextView=dialogRelation.findViewById(R.id.tvDone);
		 doneTextView.setOnClickListener(new OnClickListener()
	        {
			
				@Override
				public void onClick(View v) {
					// With no row chosen yet, Done leaves the field on its current text.
					if(index>=0)
					{
						tvRelation.setText(relationEntities.get(index).getText());
					}
					dialogRelation.dismiss();
			
				}
	        });
	        // A new adapter for each dialog over the shared list; the stored index restores the
	        // earlier highlight.
	        final RelationListAdapter listAdapter=new RelationListAdapter(getActivity(),relationEntities);
	        view.setAdapter(listAdapter);
	        if(index>=0)
	        {
	        	listAdapter.setSelectedIndex(index);
	        	listAdapter.notifyDataSetChanged();
	        }
	        view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listAdapter.setSelectedIndex(position);
    				listAdapter.notifyDataSetChanged();
    				// The index is stored on tap, before Done, so reopening the dialog highlights
    				// this row even if Done was not pressed.
    				RelationFragment.this.index=position;
					
				}
			});
	        dialogRelation.show();
	}
	/**
	 * Same dialog as getPersonRelation, but keeps its choice in selectedIndex and writes
	 * tvPartnerRelation, so the two selections stay independent.
	 */
	private void getPartnerRelation() {
		final Dialog dialogPartnerRelation=new Dialog(getActivity());
		dialogPartnerRelation.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPartnerRelation.setContentView(R.layout.relationlist_layout);
		int width = this.parentLayout.getWidth();
	      int height = this.parentLayout.getHeight();
	      dialogPartnerRelation.getWindow().setLayout(width, height);
		 ListView view = dialogPartnerRelation.findViewById(R.id.lvrelationlist);
		 TextView doneTextView=dialogPartnerRelation.findViewById(R.id.tvDone);
		 doneTextView.setOnClickListener(new OnClickListener()
	        {
			
				@Override
				public void onClick(View v) {
					
					if(selectedIndex>=0)
					{
						tvPartnerRelation.setText(relationEntities.get(selectedIndex).getText());
					}
					dialogPartnerRelation.dismiss();
			
				}
	        });
	        final RelationListAdapter listAdapterPartner=new RelationListAdapter(getActivity(),relationEntities);
	        view.setAdapter(listAdapterPartner);
	        if(selectedIndex>=0)
	        {
	        	listAdapterPartner.setSelectedIndex(selectedIndex);
	        	listAdapterPartner.notifyDataSetChanged();
	        }
	        view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listAdapterPartner.setSelectedIndex(position);
	    			listAdapterPartner.notifyDataSetChanged();
	    			RelationFragment.this.selectedIndex=position;
					
				}
			});
	        dialogPartnerRelation.show();
	}
	/**
	 * Chooser for the person's photo: camera or gallery starts the matching activity with the
	 * person's request code and closes the dialog, and cancel only closes it.
	 */
	private void getPersonImage() {
	     final Dialog dialog = new Dialog(getActivity());
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     Window window = dialog.getWindow();
	     window.setGravity(Gravity.CENTER);
	     dialog.getWindow().setBackgroundDrawableResource(R.drawable.back3);
	     dialog.setContentView(R.layout.select_share_action_dialog);
	     window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	     
	     LinearLayout llCamera=dialog.findViewById(R.id.llCamera);
	     LinearLayout llGallery=dialog.findViewById(R.id.llGallery);
	     
	     TextView tvCancel=dialog.findViewById(R.id.tvcancel);
	     tvCancel.setOnClickListener(new OnClickListener()
	        {
			
				@Override
				public void onClick(View v) {
					dialog.dismiss();
			
				}
	        });
	     llCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Any camera app can handle this; its result reaches onActivityResult under
				// camera_capture.
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	            startActivityForResult(intent,camera_capture);
	            dialog.dismiss();
			}
		});
	     llGallery.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View view) {
				// Picks from external image storage; the returned content Uri is turned into a
				// file path in onActivityResult.
				Intent intent_gall=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				 startActivityForResult(intent_gall,gall);
				dialog.dismiss();
		    }
		});
	     dialog.show();
	        
			
	}
	/**
	 * Same chooser as getPersonImage but sends the partner request codes, so results land on the
	 * partner's image.
	 */
	private void getPartnerImage() {
		final Dialog Partnerdialog = new Dialog(getActivity());
		Partnerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     Window window = Partnerdialog.getWindow();
	     window.setGravity(Gravity.CENTER);
	     Partnerdialog.getWindow().setBackgroundDrawableResource(R.drawable.back3);
	     Partnerdialog.setContentView(R.layout.select_share_action_dialog);
	     // This dialog spans the full width, while the person's chooser wraps its content.
	     window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	       
	     LinearLayout llCamera=Partnerdialog.findViewById(R.id.llCamera);
	     LinearLayout llGallery=Partnerdialog.findViewById(R.id.llGallery);
	     
	     TextView tvCancel=Partnerdialog.findViewById(R.id.tvcancel);
	     tvCancel.setOnClickListener(new OnClickListener()
	        {
			
				@Override
				public void onClick(View v) {
					Partnerdialog.dismiss();
			
				}
	        });
	     llCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	            startActivityForResult(intent,camera_capturePartner);
	            Partnerdialog.dismiss();
			}
		});
	     llGallery.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View view) {
				Intent intent_gall=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				 startActivityForResult(intent_gall,gallPartner);
				Partnerdialog.dismiss();
		    }
		});
	     Partnerdialog.show();
	        
	}
	public void triggerPickImageTask()
	{
		checkStorageAndCameraPermission();
	}
	/**
	 * Asks for camera and storage access together. When the check returns true the chooser opens
	 * at once; otherwise nothing opens here, and onRequestPermissionsResult opens it once a result
	 * with SHARE_PERMISSION_CODE grants every permission.
	 */
	private void checkStorageAndCameraPermission() {
        String[] permission = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (MarshMallowPermission.checkMashMallowPermissions(RelationFragment.this.getActivity(),
                permission, SHARE_PERMISSION_CODE)) {
            onPermissionGranted();
        }
    }

    /**
     * Chooses the chooser from getImage, so the value set in onClick must still hold when this
     * runs.
     */
    private void onPermissionGranted() {
        if (getImage == 0) {
            getPersonImage();
        } else {
            getPartnerImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SHARE_PERMISSION_CODE:
                // Empty arrays, as when the request is interrupted, open nothing and show no
                // toast.
                if (permissions.length > 0 && grantResults.length > 0) {
                    int permissionCount = 0;
                    for (int grantResult : grantResults) {
                        // The loop stops at the first denial, so the toast shows once. The count
                        // then falls short of permissions.length, so the picker stays closed.
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            ++permissionCount; // +1 permission
                        } else {
                            // take action if user disables permission
                            onPermissionDenied();
                            break;
                        }
                    }
                    // The chooser opens only if the count reached the number of permissions asked
                    // for, meaning all were granted.
                    if (permissionCount == permissions.length) {
                        onPermissionGranted();
                    }
                }
                break;
        }
    }

    /**
     * Shows a short toast; the fragment keeps no state about the denial, so the next image tap
     * checks again.
     */
    private void onPermissionDenied() {
        Toast.makeText(getActivity(), "You cannot share the images without giving these permissions.", Toast.LENGTH_SHORT).show();
    }
	    
}
