/*
 * Shows the JPEG files in a folder named Tully on external storage as a paged grid of six
 * thumbnails. Tapping one opens it full screen, and a long press offers to delete it. onCreate and
 * the delete handler both call GetFileList, keep the matching names in JpgList, and fill the
 * shared ImageAdapter with only the current page's bitmaps. The page fields are shared by
 * onCreate, the back/next ClickListener and the delete handler, and each clears the adapter before
 * adding the page slice. m_Context must be set before an ImageAdapter is built.
 */
package TordeVex.android.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GridGalally extends Activity 
				implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener { 	
	
	/**
	 * Images per page; each page slice covers indices m_nPage*MAX_GRID up to, but not including,
	 * (m_nPage+1)*MAX_GRID.
	 */
	public static final int 	MAX_GRID = 6;
	
	/**
	 * Zero-based index of the page on screen.
	 */
	int 		m_nPage = 0;
	/**
	 * Total page count, rounded up; 0 when there are no images.
	 */
	int 		m_nMaxPageNum = 0;
	/**
	 * Number of images on a partial last page, or 0 when the count divides evenly by MAX_GRID.
	 */
	int 		m_nLastGridNum = 0;

    //a few system constants
	
    static final int REQUEST_OK  = 1;

    //members 

    private static Context m_Context;
    
    /**
     * Replaced in onCreate by a path under the external storage directory; paths are built by
     * appending a bare file name, so this value must end with a slash.
     */
    private String mFilePath = "/sdcard/tully/";
    
    String[] FileName;
    /**
     * File names, not full paths, of the JPEGs in the folder, in the order the grid shows them.
     */
    ArrayList<String> JpgList;

    File file; 
    int nNumFile;
    
    public ImageAdapter adapter;
    AdapterView<?> m_parent;
    View m_v;
    
    /**
     * One grid cell's data: the decoded bitmap and the full path it was decoded from.
     */
    public final class ListData {
    	   public Bitmap bitmap;
    	   public String url;
    }
    
    /**
     * View holder stored as the row's tag, so a recycled cell can be rebound without another
     * findViewById.
     */
    private class ListStorage {
    	   ImageView img;
    	  String url;
    }
    
    private class ImageAdapter extends ArrayAdapter<ListData> {
        /**
         * Initialized from the static m_Context, so the adapter cannot be built before onCreate
         * sets it.
         */
        private final LayoutInflater mInflater =
            (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageAdapter() {
            super(GridGalally.m_Context, 0);   
        }


        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ListStorage listStorage;
            // A recycled row is reused only if it carries a holder; otherwise a new cell is
            // inflated.
            if (row != null && row.getTag() != null) {
                listStorage = (ListStorage)row.getTag();
            } else {
                // It's a null cell - inflate a new layout
            	row = mInflater.inflate(R.layout.image_grid_rowdata, parent, false);
                listStorage = new ListStorage();
                listStorage.img = (ImageView)row.findViewById(R.id.image_grid_img);
                // Fixes each cell at 216 by 120 pixels.
                listStorage.img.setLayoutParams(new AbsListView.LayoutParams(216, 120));

                row.setTag(listStorage);
            }

            ListData listData = this.getItem(position);
            // The path is rewritten on every bind because a recycled cell may now show a different
            // file.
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
        
        // The requestWindowFeature call above must run before setContentView, as the platform
        // requires.
        setContentView(R.layout.gridview);
        
        mFilePath = Environment.getExternalStorageDirectory().getPath() + "/Tully/";

		//フォルダが存在しない場合作成
		File subDir = new File(mFilePath);
		// mkdir does nothing if the folder already exists, and its result is not checked.
		subDir.mkdir();

		// Must be set before new ImageAdapter(), whose field initializer and constructor both read
		// it.
		m_Context		= getApplicationContext();
		
		adapter = new ImageAdapter();
		
        Button back	= (Button)findViewById(R.id.back1);
		Button next	= (Button)findViewById(R.id.next1);

		ClickListener listener = new ClickListener();
		back.setOnClickListener(listener);
		next.setOnClickListener(listener);
		
        File testfile[];
        
        file = new File(mFilePath);
        testfile = GetFileList(mFilePath);
        
        // GetFileList returns null for an empty or unlistable folder, so the count becomes 0 and
        // the scan loop does not run.
        if (testfile == null)
        	nNumFile = 0;
        else 
        	nNumFile = testfile.length;
        
        //リスト
        
        JpgList = new ArrayList<String>();
     
        int i;
        
        try {

            adapter.clear();
        	
            JpgList.clear();
        	
	        // testfile is sorted ascending by path with folders first. Walking it backwards
	        // therefore lists files in descending name order and reaches the folders last, where
	        // they are skipped.
	        for (i = nNumFile - 1; i >= 0;i--){
	        	File subFile = new File(mFilePath+testfile[i].getName());
	        	if (subFile.isDirectory()){
	        		continue;
	        	}else{
	        		// Only names ending in exactly lowercase jpg or uppercase JPG are kept; for
	        		// example, photo.Jpg is left out.
	        		if(subFile.getName().endsWith("jpg") || subFile.getName().endsWith("JPG")){
	        			String filename = testfile[i].getName();
	        			JpgList.add(filename);
	        		}
	        		
	        	}
	        }
	        
	        // Ceiling division: 13 images give 13 / 6 = 2 full pages and a remainder of 1, so 3
	        // pages, with the last page showing index 12 alone.
	        m_nMaxPageNum = (JpgList.size() / MAX_GRID);
	        m_nLastGridNum = JpgList.size() % MAX_GRID;
	        if (m_nLastGridNum != 0)
	        	m_nMaxPageNum++;
	        
	        m_nPage = 0;
	        
	        // Loads only the first page's bitmaps; the JpgList.size() bound stops early when there
	        // are fewer than six images.
	        for (i = m_nPage * MAX_GRID;i < (m_nPage + 1) * MAX_GRID && i < JpgList.size(); i++){
        			adapter.add(ListDatas(mFilePath + JpgList.get(i)));
	        }
	       
	        final GridView gv = (GridView)findViewById(R.id.gridview);
	        gv.setOnItemClickListener(this); 
	        gv.setOnItemLongClickListener(this);     // ロングクリックリスナを登録
	        
	        gv.setAdapter(adapter);

        } catch (Exception e) {
        }
        
    }
    
    /**
     * Lists strPath's non-hidden entries, folders before files, then by absolute path ignoring
     * case. Returns null when listFiles fails or the folder is empty.
     */
    public File[] GetFileList(String strPath)
    {
      File file = new File(strPath);
      File[] afTmp;

      if(file.isFile() && file == null) afTmp = null;
      else{
			afTmp = file.listFiles();
			if(afTmp != null && afTmp.length != 0){
				
				//名前順にファイルを並び替えるためのクラス
				final class Data {
					private File	_data;
					public Data(File data){
						_data = data;
					}
					public File getFile(){
						return _data;
					}
					
		            /**
		             * A null entry or file compares equal; two entries of the same kind compare by
		             * path ignoring case; a folder sorts before a file.
		             */
		            public int Compare(Data cmp) {
		                String  str1;
		                String  str2;
		 
		                if (cmp == null || cmp._data == null || _data == null){
		                    return 0;
		                }
		 
		                str1 = _data.getAbsolutePath();
		                str2 = cmp._data.getAbsolutePath();
		 
		                /** 名前で比較 **/
		                if (_data.isDirectory() == cmp._data.isDirectory()){
		                    return str1.compareToIgnoreCase(str2);
		                /** フォルダを上へ **/
		                }else if (_data.isDirectory()){
		                    return -1;
		                }else{
		                    return 1;
		                }
		            }

				}

				int i;
				final ArrayList<Data> alist = new ArrayList<Data>();
				
				for (i = 0; i < afTmp.length; i++) {
					// Hidden entries are dropped, so the result can be shorter than the array from
					// listFiles.
					if(!afTmp[i].isHidden()){
						alist.add(new Data(afTmp[i]));
					}
				}

				final Object[] aObject = alist.toArray();
				
				final class DataComparator implements Comparator {
					@Override
					public int compare(Object o1, Object o2){
						return ((Data)o1).Compare((Data)o2);
					}
				}

				// A raw Comparator over Object is used because the array comes from toArray; every
				// element is a Data.
				Arrays.sort(aObject, new DataComparator());

				// Unwraps the sorted entries back into a File array of the same length.
				afTmp = new File[aObject.length];
				for (i = 0; i < aObject.length; i++){
					afTmp[i]	= ((Data)aObject[i]).getFile();
				}
			} else {
				afTmp = null;
			}
		}

		return afTmp;
      
    }

    @Override
    public void onResume() {
        super.onResume();
        
      //広告の設定
        AdView adGoogle = (AdView)findViewById(R.id.ad);
        AdRequest adr = new AdRequest();
        // A fresh ad request is made each time the activity resumes.
        adGoogle.loadAd(adr);
    }
    
	//ファイルリストから画像を呼び出すメソッド
	private ListData ListDatas(String FileName)
	{
		// The full-size file is decoded synchronously on the calling thread for every cell added
		// to the page.
		ListData listData 	= new ListData();
		
		listData.url	 	= FileName;
		listData.bitmap 	= BitmapFactory.decodeFile(FileName);
		
		return listData;
	}

	//画像タッチで画像を表示。長押しで削除
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		ImageView img = (ImageView)v.findViewById(R.id.image_grid_img);
		ListStorage listStorage = (ListStorage)img.getTag();

		// The stored path is passed under the key FileName, which ShowPicture reads back.
		Intent intent = new Intent(m_Context, ShowPicture.class);
        intent.putExtra("FileName", listStorage.url);
        startActivity(intent);
        
		return;
	}

	//long click event
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // 確認ダイアログの生成
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
      dlg.setIcon(R.drawable.icon);
    dlg.setTitle("Confirm");
    dlg.setMessage("May I delete a file?");
        
    // Kept in fields so the Yes handler, which runs after this method has returned, can reach the
    // pressed cell.
    m_parent = parent;
    m_v = v;

    dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // OK ボタンクリック処理
        	
        	ImageView img = (ImageView)m_v.findViewById(R.id.image_grid_img);
        	ListStorage listStorage = (ListStorage)img.getTag();
        	
        	// The result of delete is not checked; the list is rebuilt from a fresh scan either
        	// way.
        	File delfile = new File(listStorage.url);
        	
        	delfile.delete();
        	
        	JpgList.clear();
        	adapter.clear();
	        
        	// Rescans the folder so the grid reflects what is on disk after the delete.
        	File testfile[] = GetFileList(mFilePath);
            if (testfile == null)
            	nNumFile = 0;
            else 
            	nNumFile = testfile.length;


        	JpgList = new ArrayList<String>();
     
        	try{
        	 int i = 0;
	        for (i = nNumFile - 1; i >= 0;i--){
	        	File subFile = new File(mFilePath+testfile[i].getName());
	        	if (subFile.isDirectory()){
	        		continue;
	        	}else{
	        		if(subFile.getName().endsWith("jpg") || subFile.getName().endsWith("JPG")){
	        			String filename = testfile[i].getName();
	        			JpgList.add(filename);
	        		}
	        		
	        	}
	        }
	
	        
	        int nSize;
	        if (JpgList.isEmpty())
	        	nSize = 0;
	        else 
	        	nSize = JpgList.size();
	        	
	        
	        // Page counts are recomputed after the rescan. m_nPage is left unchanged, so the same
	        // page index is redrawn, unless that page is gone; then the last page is shown.
	        m_nMaxPageNum = (nSize / MAX_GRID);
	        m_nLastGridNum = nSize % MAX_GRID;
	        if (m_nLastGridNum != 0)
	        	m_nMaxPageNum++;
	        // Example: on page index 2 with 13 images, deleting one leaves 12, so there are 2
	        // pages and m_nPage drops to 1. The m_nPage > 0 test keeps page 0 unchanged.
	        if (m_nPage >= m_nMaxPageNum && m_nPage > 0)
	        	m_nPage = m_nMaxPageNum - 1;
	        
	        //このページに含まれている数の分だけリストに追加
    		for (i = m_nPage * MAX_GRID;i < (m_nPage + 1) * MAX_GRID && i < JpgList.size(); i++){
    			adapter.add(ListDatas(mFilePath + JpgList.get(i)));                    
    		}
        	}catch(Exception e){
        		 // Any failure during the rescan is shown as a long toast instead of propagating
        		 // out of the dialog handler.
        		 Toast.makeText(m_Context, e.getMessage() , Toast.LENGTH_LONG).show();
        	}
        }
    });

    	dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
        }
    });
    	dlg.show();
		return true;

	}
	//***********************************************************
	//終了時の処理
	//***********************************************************
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static context so it does not outlive the activity; onCreate sets it again
		// before a new adapter is built.
		m_Context = null;
	}
	
	/**
	 * Handles the back and next buttons; each press clears the grid and reloads the six-image
	 * slice for the new page.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				
    			int i;
				
				switch (v.getId()) {
					case R.id.back1:
					//戻る
			        		
					m_nPage--;
					adapter.clear();
					
					// Clamped after decrementing, so pressing back on page 0 redraws page 0.
					if (m_nPage < 0)
				    	m_nPage = 0;
					
			    	//このページに含まれている数の分だけリストに追加
		    		for (i = m_nPage * MAX_GRID;i < (m_nPage + 1) * MAX_GRID && i < JpgList.size(); i++){
		    			adapter.add(ListDatas(mFilePath + JpgList.get(i)));
		    		}

				break;
				
				case R.id.next1:
					
					//画面のすべてのリストを初期化
					
						adapter.clear();
						
						m_nPage++;
						
						// Clamps to the last page. With no images m_nMaxPageNum is 0, so this
						// gives -1, which is raised to 0, and the loop then adds nothing.
						if (m_nPage >= m_nMaxPageNum){
							
							m_nPage = m_nMaxPageNum - 1;
							
							//画像が無い場合、ページ番号が負数になるのでアンダーフローを抑制
							if (m_nPage < 0)
						    	m_nPage = 0;
						}

						//このページに含まれている数の分だけリストに追加
			    		for (i = m_nPage * MAX_GRID;i < (m_nPage + 1) * MAX_GRID && i < JpgList.size(); i++){
			    			adapter.add(ListDatas(mFilePath + JpgList.get(i)));                    
			    		}

					break;
					
                default:
					break;

				}

				} catch (Exception e) {                // エラー
				// A decode or list failure is shown in a short toast.
				Toast.makeText(m_Context, e.getMessage() , Toast.LENGTH_SHORT).show();
			} 
		}

	}
	
    
}
