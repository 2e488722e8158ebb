/*
 * Builds the HRV report page from six integer indicators in ReportAll_Activity.HRV_des and the
 * float ReportAll_Activity.hrv. A circular bar counts up to the value at index 5 in steps of 10,
 * one step per second, using Handler messages that are cancelled in onDestroyView. Four threshold
 * methods fill asser1 to asser4 with category texts. A rule chain then joins them with one
 * evaluation string; the first rule that matches wins, and the result is kept in the static
 * shareData. A grid lists the six indicators with their values, and tapping one opens its
 * explanation dialog.
 */
package com.pridalor.mobile.ble.report;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalor.mobile.ble.MyGridViews;
import com.pridalor.mobile.utils.AbAlertDialogFragment;
import com.pridalor.mobile.utils.AbDialogUtil;
import com.selvolor.widget.app.BaseFragment;
import com.smart.bra.business.R;

import java.text.DecimalFormat;

@SuppressLint("ValidFragment")
public class HRV_abnormality extends BaseFragment implements AdapterView.OnItemClickListener{
        /**
         * Grid labels by indicator index. The adapter shows hrv, formatted, at index 5 instead of
         * the integer at that index.
         */
        String[] HRV_des_str = {"心理压力","身体压力","综合压力指数","抗压能力","心脏功能年龄","交感-副交感神经平衡度"};
		private AbCircleProgressBar mAbProgressBar;  
        private TextView number;private TextView maxText;
        /**
         * Maximum of the circular bar. The animated value is not clamped to it.
         */
        private int max = 200;
        private int progress = 0;
        private MyGridViews gridview_hrv;
        private int heart_rate;
        private TextView assess;
        /**
         * Ensures the negative-value toast in the copy loop appears at most once.
         */
        boolean No_wrong=false;
        /**
         * Explanation strings matched to HRV_des_str by grid position.
         */
        private static final int [] Analyzes_Explain={
               R.string.psychology,
               R.string.body,
               R.string.comprehensive,
               R.string.compression,
               R.string.ages,
               R.string.Sympathetics
        	};

        @Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    		View inflate = inflater.inflate(R.layout.hrv_report, null);
    		gridview_hrv= (MyGridViews) inflate.findViewById(R.id.gridview_hrv);
    		number = (TextView) inflate.findViewById(R.id.numberText);
    		maxText = (TextView) inflate.findViewById(R.id.maxText);
            mAbProgressBar = (AbCircleProgressBar) inflate.findViewById(R.id.circleProgressBar);
            assess = (TextView) inflate.findViewById(R.id.assess);
            
            //获取平均心率
            heart_rate = ReportAll_Activity.HRV_des[5];
            mAbProgressBar.set_color_copies(heart_rate); 
            maxText.setText("总共  " + max);
            mAbProgressBar.setMax(max);
            //设置初始进度
            mAbProgressBar.setProgress(progress);
            Toast.makeText(getActivity(), "心率"+heart_rate, Toast.LENGTH_LONG).show();
            // The first step raises progress from 0 to 10. Each later step is triggered by handler
            // message 1.
            startAddProgress();
            mAbProgressBar.setAbOnProgressListener(new AbCircleProgressBar.AbOnProgressListener() {
                @Override
                public void onProgress(int progress) {
                }
                @Override
                public void onComplete() {
                	// Setting progress back to zero means a later startAddProgress starts counting
                	// again from 10.
                	progress = 0;
                	mAbProgressBar.reset();
                }
            });
           
            // A local copy of the six indicators, so the rules and the adapter work on values
            // fixed at view creation.
            final int[] HRV_des_all=new int[6];
            	for (int i = 0; i < 6; i++) {
            		// 复制数据并检查是否有负值
            		HRV_des_all[i]=ReportAll_Activity.HRV_des[i];
            		if(HRV_des_all[i]<0&&!No_wrong){
            			Toast.makeText(getActivity(), "数据不对。请你重新测试", Toast.LENGTH_LONG).show();
            			No_wrong=true;
            		}
            	}
            	// Cleared so the hrv check below is not suppressed. One bad array value and a
            	// negative hrv can therefore show two toasts.
            	No_wrong=false;
            	if(ReportAll_Activity.hrv < 0f&&!No_wrong){
            		Toast.makeText(getActivity(), "数据不对。请你重新测试", Toast.LENGTH_LONG).show();
            	}
            final  float hrv=ReportAll_Activity.hrv;
            // Reset before each build. The band methods below cover every int, so asser2 to asser4
            // are always set. asser1 stays null only if hrv is NaN, and String.valueOf then prints
            // "null".
            asser1=null;asser2=null;asser3=null;asser4=null;
            //自动诊断
            //交感神经							
        	getSympathetic(hrv);
            //心理压力
            getMental_pressure(HRV_des_all);
            //身体压力 
            getBody_pressure(HRV_des_all);
            //抗能力
            getCompression(HRV_des_all);
            
            //显示出心电综合分析   
            if((hrv<=0.4f) & (HRV_des_all[3]<=60)){
          	   // Each branch writes "asser1,asser2,asser3,asser4;EvaluationN". The order of the
          	   // rules matters: hrv 1.0 with [0]=30, [1]=40 and [3]=70 fails the first eight rules
          	   // and matches Evaluation9. Cases no rule covers, such as hrv 0.6 with [0]=30,
          	   // [1]=30 and [3]=50, show only Evaluation11 without the category texts.
          	   assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
          			          .append(";").append(getString(R.string.Evaluation1)).append("\n"));
             }else if((hrv<=0.4f) & (HRV_des_all[3]>60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation2)).append("\n"));
            	
            }else if((HRV_des_all[0]<=13) & (HRV_des_all[3]<=60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation3)).append("\n"));
            }else if((HRV_des_all[0]<=13) & (HRV_des_all[3]>60)){
               assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
               			.append(";").append(getString(R.string.Evaluation4)).append("\n"));
            }else if((hrv>3.9f) & (HRV_des_all[3]<=60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation5)).append("\n"));
            }else if((hrv>3.9f) & (HRV_des_all[3]>60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation6)).append("\n"));
            }else if((HRV_des_all[1]>50) & (HRV_des_all[3]<=60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation7)).append("\n"));
            }else if((HRV_des_all[1]>50) & (HRV_des_all[3]>60)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation8)).append("\n"));
            }else if((hrv>=0.8) & (hrv<=3.9f) & (HRV_des_all[0]>13) & (HRV_des_all[0]<=51) & (HRV_des_all[1]<=50) & (HRV_des_all[3]>40)
            		& (HRV_des_all[3]<=80)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation9)).append("\n"));
            }else if((hrv>=0.8) & (hrv<=3.9f) & (HRV_des_all[0]>13) & (HRV_des_all[0]<=51) & (HRV_des_all[1]<=50) & (HRV_des_all[3]>80)){
            	assess.setText(new StringBuilder(String.valueOf(asser1)).append(",").append(asser2).append(",").append(asser3).append(",").append(asser4)
            			.append(";").append(getString(R.string.Evaluation10)).append("\n"));
            }else
            	assess.setText(new StringBuilder(getString(R.string.Evaluation11)).append("\n"));
            // Kept in a static field so the text stays readable after this fragment is gone.
            shareData=assess.getText().toString();
    		// The adapter gets the local snapshot and hrv for the value column.
    		HRV_des_myadater adapter=new HRV_des_myadater(HRV_des_str,HRV_des_all,hrv);
    		gridview_hrv.setAdapter(adapter);
    		gridview_hrv.setOnItemClickListener(this);
    		return inflate;
    	}
    		//交感神经
   			String asser1="";
  			/**
  			 * Filled by getMental_pressure from index 0.
  			 */
  			String asser2="";
  			/**
  			 * Filled by getBody_pressure from index 1.
  			 */
  			String asser3="";
  			/**
  			 * Filled by getCompression from index 3.
  			 */
  			String asser4="";
  			public static String shareData;
  			private ImageView share;
  			
			/**
			 * Five bands of hrv: up to 0.4, up to 0.8, up to 1.5, up to 3.9, and above 3.9. For
			 * example, 1.2 falls in the third band (Sympathetic3). The float is compared against
			 * double constants at 0.8 and 1.5, and the bands still meet without a gap.
			 */
			private void getSympathetic(final float hrv) {
				if(hrv<=0.4f){
					asser1=getString(R.string.Sympathetic1);
				}else if(hrv>0.4f & hrv<0.8){
					asser1=getString(R.string.Sympathetic2);
				}else if(hrv>=0.8 & hrv<=1.5){
					asser1=getString(R.string.Sympathetic3);
				}else if(hrv>1.5 & hrv<=3.9f){
					asser1=getString(R.string.Sympathetic4);
				}else if(hrv>3.9f){
					asser1=getString(R.string.Sympathetic5);
				}
        	}
	    	
	    	//心理压力
			private void getMental_pressure(int[] HRV_des_all) {
				// Four bands on index 0: up to 13, up to 51, up to 75, and above 75. Negative
				// values fall into the first band.
				if(HRV_des_all[0]<=13){
					asser2=getString(R.string.mental_pressure1);
				}else if(HRV_des_all[0]<=51 & HRV_des_all[0]>13){
					asser2=getString(R.string.mental_pressure2);
				}else if(HRV_des_all[0]<=75 & HRV_des_all[0]>51){
					asser2=getString(R.string.mental_pressure3);
				}else if(HRV_des_all[0]>75){
					asser2=getString(R.string.mental_pressure4);
				}
			}
	    	
	    	//身体压力 
			private void getBody_pressure(int[] HRV_des_all) {
				// Four bands on index 1 with bounds at 25, 50 and 75. For example, 60 falls in the
				// third band (body_pressure3).
				if(HRV_des_all[1]<=25){
					asser3=getString(R.string.body_pressure1);
				}else if(HRV_des_all[1]<=50 & HRV_des_all[1]>25){
					asser3=getString(R.string.body_pressure2);
				}else if(HRV_des_all[1]<=75 & HRV_des_all[1]>50){
					asser3=getString(R.string.body_pressure3);
				}else if(HRV_des_all[1]>75){
					asser3=getString(R.string.body_pressure4);
				}
			}
	    	
	    	//抗压能力
			private void getCompression(int[] HRV_des_all) {
				// Five bands on index 3 with bounds at 20, 40, 60 and 80. These are the same cut
				// points the rule chain uses for index 3.
				if(HRV_des_all[3]<=20){
					asser4=getString(R.string.Compression1);
				}else if(HRV_des_all[3]<=40 & HRV_des_all[3]>20){
					asser4=getString(R.string.Compression2);
				}else if(HRV_des_all[3]<=60 & HRV_des_all[3]>40){
					asser4=getString(R.string.Compression3);
				}else if(HRV_des_all[3]<=80 & HRV_des_all[3]>60){
					asser4=getString(R.string.Compression4);
				}else if(HRV_des_all[3]>80){
					asser4=getString(R.string.Compression5);
				}
			}

		/**
		 * The no-argument Handler uses the looper of the thread that creates this fragment.
		 * Message 1 runs one animation step, and that step schedules the next.
		 */
		private Handler mUpdateHandler = new Handler() {
	        
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	            case 1:
	            	startAddProgress();
	                break;
	            }
	            super.handleMessage(msg);
	        };
	    };
	    
	    /**
	     * Each call adds 10. For heart_rate 72, the values 10 to 70 are shown one second apart.
	     * The eighth call reaches 80, which is above 72, so it shows 72 and schedules nothing
	     * more.
	     */
	    public void startAddProgress() {
	    	progress = progress + 10;
	        if (progress > heart_rate) {
	            number.setText(new StringBuilder().append(heart_rate).toString());
	            mAbProgressBar.setProgress(heart_rate);
	        } else {
	            number.setText(String.valueOf(progress));
	            mAbProgressBar.setProgress(progress);
	            mUpdateHandler.sendEmptyMessageDelayed(1, 1000);
	        }
	    }

	    @Override
	    public void onDestroyView() {
	        // Removes pending steps so no step updates views after they are destroyed.
	        mUpdateHandler.removeMessages(1);
	        super.onDestroyView();
	    }
	    
	    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(getActivity(), "GridView_HRV "+position, Toast.LENGTH_LONG).show();
	    		int gid = parent.getId();
				// Only clicks from the HRV grid open the dialog.
				if (gid == R.id.gridview_hrv) {
					Toast.makeText(getActivity(), "GridView  " + position, Toast.LENGTH_LONG).show();
					AbDialogUtil
							.showAlertDialog(
									getActivity(),
									0,
									"心电报告",
									getActivity().getResources().getString(
											Analyzes_Explain[position]),
									new AbAlertDialogFragment.AbDialogOnClickListener() {
										@Override
										public void onPositiveClick() {
										}

										@Override
										public void onNegativeClick() {
										}
									});
				}
			}
		/**
		 * Adapter for the six indicator cells. The label is in tv_item and the value, in red, in
		 * tv_item_des.
		 */
		class HRV_des_myadater extends BaseAdapter{
			private String[] HRV_des_str;
			private int[] HRV_des;
			private float hrv;
			public HRV_des_myadater(String[] HRV_des_str,
					int[] hRV_des_all, float hrv) {
				this.HRV_des_str=HRV_des_str;
				this.HRV_des=hRV_des_all;
				this.hrv=hrv;
			}

			@Override
			public int getCount() {
				return HRV_des_str.length;
			}

			@Override
			public Object getItem(int position) {
				return HRV_des_str[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView=View.inflate(getActivity(), R.layout.grid_item, null);
				}
				TextView textView=BaseViewHolder.get(convertView, R.id.tv_item);
				TextView tv_item_des=BaseViewHolder.get(convertView, R.id.tv_item_des);
				tv_item_des.setTextColor(Color.RED);
				tv_item_des.setVisibility(View.VISIBLE);
				textView.setText(HRV_des_str[position]);
				
				// At position 4, codes 1 to 5 map to an age group. Any other code falls back to
				// the first group.
				if(position==4){
					switch(HRV_des[position]){
					case 1 : tv_item_des.setText("(青少年 )"); break;
					case 2 : tv_item_des.setText("(青年 )") ; break;
					case 3 : tv_item_des.setText("(中年 )") ; break;
					case 4 : tv_item_des.setText("(年轻老人 )") ; break;
					case 5 : tv_item_des.setText("(老年 )") ; break;
					default : tv_item_des.setText("(青少年 )") ; break;
					}
				}else if(position==5){
					// The pattern ".00" keeps two decimals and no required integer digit. 1.234
					// shows as "(1.23)" and 0.5 as "(.50)".
					DecimalFormat df=new DecimalFormat(".00");
					String p = df.format(hrv);
					tv_item_des.setText("(" + p + ")") ; 
				}else{
					// All other positions show the raw integer in parentheses.
					tv_item_des.setText("("+HRV_des[position]+")");
				}
				return convertView;
			}
			
		}
		
		class ViewHander{

			private TextView tv1;
			private TextView tv;
		}

     }
