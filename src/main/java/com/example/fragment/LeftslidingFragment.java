/*
 * Hosts a two-tab side panel whose content area swaps between ChapterFragment and
 * AllWordListFragment. onCreateView wires both buttons to onClick and loads ChapterFragment
 * straight away. Each tab press then goes through changeFragmentContent, which replaces whatever
 * occupies left_sliding_content.
 */
package com.example.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.example.xindongfang.R;

public class LeftslidingFragment extends Fragment implements View.OnClickListener {

	View mainView;
	Button tab_inventory,tab_all_chapter_words;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_left_fliding, container,
				false);
		tab_all_chapter_words = (Button) mainView.findViewById(R.id.tab_all_chapter_words);
		tab_all_chapter_words.setOnClickListener(this);
		
		tab_inventory = (Button) mainView.findViewById(R.id.tab_inventory);
		tab_inventory.setOnClickListener(this);
		
		changeFragmentContent(new ChapterFragment());

		return mainView;
	}

	
    /**
     * Each call builds a new transaction and uses replace rather than add, so only one fragment
     * sits in left_sliding_content at a time. A fresh instance is passed on every tab press, so
     * nothing is reused between presses.
     */
    private void changeFragmentContent(Fragment fragment){
       
        
        FragmentTransaction transaction = getFragmentManager().beginTransaction(); 
        transaction.replace(R.id.left_sliding_content, fragment);
        transaction.commit();
        
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, so StatService hears about this fragment on every
		// resume and pause.
		StatService.onResume(this);
	}
	 @Override
	    public void onPause() {
	        super.onPause();
	        StatService.onPause(this);
	    }

	

	@Override
	public void onClick(View v) {

		Log.i("shiyan", "inte3");

		switch (v.getId()) {
		// The inventory tab shows the same ChapterFragment that onCreateView loads at startup.
		case R.id.tab_inventory:
			changeFragmentContent(new ChapterFragment());
			break;
		case R.id.tab_all_chapter_words:
			changeFragmentContent(new AllWordListFragment());
			break;
		default:
			break;
		}
	}

}
