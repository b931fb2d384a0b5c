/*
 * Draws a pie chart with the XCL-Charts PieChart, grows it slice by slice on a background thread,
 * and highlights a tapped slice with a focus arc and tooltip. setChartData turns the raw values
 * into percentages in dataList, styles the chart, binds touch and starts the animation thread.
 * animateSlices repeatedly hands the chart a growing prefix of dataList, and only on its last step
 * enables item clicks and the legend. Until then onChartClicked returns at once, because click
 * listening is not active. dataList is shared by the animation thread and the touch handler, and
 * its indexes are what the chart reports as data IDs.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.MathHelper;
import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;
import org.xclcharts.view.ChartView;

import unnamed.ImageUtils2;
import unnamed.Logger;

public class PieChartView extends ChartView implements Runnable{
	private String tag = "PieChartView";
	private PieChart 	pieChart = new PieChart();	
	/**
	 * Holds one slice per value, as a percentage of the total; a slice's index here is the data ID
	 * that getPositionRecord reports back.
	 */
	private LinkedList<PieData> dataList = new LinkedList<PieData>();
	
	/**
	 * Reused for every tooltip, so each tap recolours the same paint.
	 */
	Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	 public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		 super(context, attrs);
	}
	 
	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The three arrays are parallel: itemNames and colors need at least as many entries as
	 * itemValues.
	 */
	public void setChartData(String[] itemNames, float[] itemValues, int[] colors){
		buildPieData(itemNames,itemValues,colors);
		
		initChartStyle();
		bindTouch(this, pieChart);
		
		//启动动画，会有一个从无到有的过渡
		new Thread(this).start();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		//图所占范围大小
		pieChart.setChartRange(w,h);
	}
	
	public void initChartStyle(){
		try{
			pieChart.setLabelStyle(XEnum.SliceLabelStyle.BROKENLINE);
			pieChart.getLabelBrokenLine().setLinePointStyle(XEnum.LabelLinePoint.END);
			pieChart.syncLabelColor();//同步各条分割线的颜色
			pieChart.syncLabelPointColor();
			
			pieChart.getLabelPaint().setTextSize(ImageUtils2.dpToPx(getContext(), 11.0f));
			
			//Padding
			int[] ltrb = {
				DensityUtil.dip2px(getContext(),30),              //left
				DensityUtil.dip2px(getContext(),50),              //top
				DensityUtil.dip2px(getContext(),30),              //right
				DensityUtil.dip2px(getContext(),50)               //bottom
			};
			pieChart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			pieChart.hideGradient();
			pieChart.disablePanMode();
		}catch(Exception e){
			Logger.error(tag, e.toString());
		}
	}

	/**
	 * Worked example: values 1 and 3 sum to 4, giving slices of 25 and 75. If every value is zero,
	 * sum is zero and each percentage is NaN.
	 */
	private void buildPieData(String[] itemNames, float[] itemValues, int[] colors){
		float sum = 0;
		for (float value : itemValues) {
			sum+=value;
		}
		for (int i=0; i<itemValues.length; i++){
			Logger.d(tag,"chartDataSet()",itemNames[i], itemValues[i]+"", itemValues[i]/sum*100);
			// The slice key is null, so the tooltip later shows "key:null".
			dataList.add(new PieData(null, itemNames[i],itemValues[i]/sum*100,colors[i]));
		}
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			pieChart.render(canvas);
		} catch (Exception e){
			Logger.error(tag, e.toString());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All events are consumed by returning true; only ACTION_UP runs the hit test on the
		// lifted finger position.
		super.onTouchEvent(event);
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			onChartClicked(event.getX(), event.getY());
			break;
		}
		return true;
	}
	
	//选中被点到的扇区并显示焦点与提示
	private void onChartClicked(float x,float y){
		if ( ! pieChart.getListenItemClickStatus() ) return;
		
		ArcPosition record = pieChart.getPositionRecord(x, y);		
		if( null == record ) return;
		 
		// Safe to index dataList directly because clicks are only enabled after the final
		// animation step.
		PieData pData = dataList.get(record.getDataID());
		
		// Selects the tapped slice and clears the rest; if it was already selected, the loop stops
		// early and the other slices stay unselected.
		for(int i=0;i<dataList.size(); i++){
			PieData pSlice = dataList.get(i);	
			if( i == record.getDataID()){
				if( pSlice.getSelected() ){
					break;
				}
				pSlice.setSelected(true);				
			}else{
				pSlice.setSelected(false);
			}
		}
		
		//背景选中区。
		pieChart.showFocusArc(record,pData.getSelected());
		pieChart.getFocusPaint().setStyle(Paint.Style.STROKE);
		pieChart.getFocusPaint().setStrokeWidth(5);
		pieChart.getFocusPaint().setColor(Color.GREEN);
		pieChart.getFocusPaint().setAlpha(100);
		
		tipPaint.setColor(Color.RED);
		pieChart.getToolTip().setCurrentXY(x,y);
		pieChart.getToolTip().addToolTip(" key:"+pData.getKey()+" Label:"+pData.getLabel(), tipPaint);
		// The focus arc and tooltip only show up once the chart is redrawn.
		this.refreshChart();
	}
	
	@Override
	public void run() {
		try {
			animateSlices();
		}catch (Exception e) {
			// Any failure during the animation just sets the thread's interrupt flag and ends the
			// thread.
			Thread.currentThread().interrupt();
		}	
	}
	
	//动画效果
	private void animateSlices(){
		try{
			// Each step i shows slices 0..i plus a nearly transparent filler for the missing
			// share. With 25 and 75, step 0 draws 25 plus a 75 filler, and step 1 draws 25, 75 and
			// a 0 filler.
			int sz = dataList.size();
			
			for (int i = 0; i < sz; i++) {	
				// 150 ms per step, so four slices take about 600 ms to complete.
				Thread.sleep(150);
				ArrayList<PieData> dataAuxiliaryList = new ArrayList<PieData>();
				float currAnagle = 0.0f;
				for(int j=0; j<=i ;j++){
					dataAuxiliaryList.add(dataList.get(j));
					// MathHelper keeps a running total of the shown percentages, and 100 minus
					// that total sizes the filler.
					currAnagle = (float) MathHelper.getInstance().add(currAnagle, dataList.get(j).getPercentage());
				}
				//空出来一块，来做出一种圆越来越完整的过程
				dataAuxiliaryList.add(new PieData("", "", MathHelper.getInstance().sub(100.0f, currAnagle),Color.argb(1,0,0,0)));
				
				pieChart.setDataSource(dataAuxiliaryList);

				// Only the final step, when the circle is full, turns on clicks, the click focus
				// and the legend.
				if( (sz-1) == i){
					//点选使能
					pieChart.ActiveListenItemClick();
					pieChart.showClikedFocus();
					
					pieChart.disablePanMode();
					
					PlotLegend  legend = pieChart.getPlotLegend();
					legend.show();
					legend.setHorizontalAlign(XEnum.HorizontalAlign.CENTER);
					legend.setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
					legend.showBox();
				}
				// postInvalidate is used because this runs off the UI thread.
				this.postInvalidate();
			}
		}catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
}
