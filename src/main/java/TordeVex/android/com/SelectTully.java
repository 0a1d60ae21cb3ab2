/*
 * Shows a fixed grid of 45 bundled drawables. A tap either starts DameCamera with the tapped
 * item's id or, for ids 20 and above, asks in a dialog whether to open a store listing. onCreate
 * sets the static m_Context before building the ImageAdapter, which reads it, then fills all 45
 * cells through ListDatas; onDestroy clears the context again.
 */
package TordeVex.android.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Locale;

public class SelectTully extends Activity 
				implements AdapterView.OnItemClickListener{ 

    //a few system constants
	
    static final int REQUEST_OK  = 1;

    //members 

    private static Context m_Context;
    
    public ImageAdapter adapter;
    
    public final class ListData {
    	   public Bitmap bitmap;
    	   public String url;
    }
    
    private class ListStorage {
    	   ImageView img;
    	  String url;
    }
    
    /**
     * Number of cells; ListDatas is called with offsets 0 to 44.
     */
    public static final int MAX_GRID = 45;
    
    private class ImageAdapter extends ArrayAdapter<ListData> {
        private final LayoutInflater mInflater =
            (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ImageAdapter() {
            super(SelectTully.m_Context, 0);   
        }


        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ListStorage listStorage;
            if (row != null && row.getTag() != null) {
                listStorage = (ListStorage)row.getTag();
            } else {
                // It's a null cell - inflate a new layout
            	row = mInflater.inflate(R.layout.image_grid_rowdata, parent, false);
                listStorage = new ListStorage();
                listStorage.img = (ImageView)row.findViewById(R.id.image_grid_img);
                // Fixes each cell at 200 by 266 pixels.
                listStorage.img.setLayoutParams(new AbsListView.LayoutParams(200, 266));
                
                row.setTag(listStorage);
            }

            ListData listData = this.getItem(position);
            listStorage.url = listData.url;
            listStorage.img.setImageBitmap(listData.bitmap);
            
            return row;

        }
    }



  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		//フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// タイトルバーを表示しない
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.seltullygrid);
        
		m_Context		= getApplicationContext();
		
		adapter = new ImageAdapter();
		
		//画面のすべてのリストを初期化
		for (int i = 0; i < MAX_GRID;i++){
        	adapter.add(ListDatas(i));
        }
        
        final GridView gv = (GridView)findViewById(R.id.seltullygrid);
        gv.setOnItemClickListener(this);      
        gv.setAdapter(adapter);
        
    }
    
	//リソースから画像を呼び出すメソッド
	private ListData ListDatas(int i)
	{
		ListData listData 	= new ListData();
		Resources r = getResources();

		
		// Every cell gets the same fixed url; selection relies on the item id instead.
		listData.url 		= "aaaa";
		// The resource id is computed as s001 plus the offset, so cell i shows the drawable whose
		// id is i above s001.
		listData.bitmap 	= BitmapFactory.decodeResource(r,  R.drawable.s001 + i);
		
		return listData;
	}

	//画像タッチで選択した画像のカメラを起動
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// ArrayAdapter ids equal positions, so the first 20 cells (ids 0 to 19) launch the camera
		// and the 21st onward open the purchase dialog.
		int nFreeNum = 20;
		
		//その他選択時
		if (id >= nFreeNum){
	        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	        
		      dlg.setIcon(R.drawable.icon);
		    
		      Locale locale = Locale.getDefault(); 
		      
				// Only the exact ja_JP locale gets Japanese text; every other locale, including
				// other Japanese ones, gets English.
				if(Locale.JAPAN.equals(locale)){
				    	dlg.setTitle("確認");
				    	dlg.setMessage("この画像を使用するには，「タリィさんといっしょ　水着とかバニーとか」を購入してください。購入しますか？");
				    }else{
				    	dlg.setTitle("Confirm");
				    	dlg.setMessage("Please buy the TordeVexManiac to use this image. Do you buy it?");
				    }

				    dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        	Intent i;
		        	Uri uri;
			    		
		        	@Override
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		// OK ボタンクリック処理　Tullyのマーケットアプリを開く
		        		uri = Uri.parse("https://market.android.com/details?id=TordeVexManiac.android.com&feature=search_result");
		        		// Opens the listing through ACTION_VIEW, leaving it to whichever app
		        		// handles the link.
		        		i = new Intent(Intent.ACTION_VIEW, uri);
		        		startActivity(i);
		        		}
		    });
				    	dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
		        	@Override
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		// cancel ボタンクリック処理
		        	}
		    });

		    dlg.show();
			
		}else{
			
			Intent intent = new Intent(m_Context, DameCamera.class);
			// The id is passed as a decimal string under the key ID, for example "7" for the
			// eighth cell.
			intent.putExtra("ID", Long.toString(id));
			startActivityForResult(intent, REQUEST_OK);
			  
			
		}
	}
	
	

  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    }  

	
	//***********************************************************
	//終了時の処理
	//***********************************************************
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static context; onCreate sets it again before the next adapter is built.
		m_Context = null;
	}


    
}
