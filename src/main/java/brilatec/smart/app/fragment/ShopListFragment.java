/*
 * Lists the pharmacies held in the shared ShopContent below a white header showing the result
 * count, and reports a tapped row to the host activity. The adapter reads ShopContent on every
 * call instead of copying it, so after new results load, refresh must be called to redraw the rows
 * and update the header. The host must implement OnActionListener or attaching fails. A tap
 * becomes a Uri with authority "gotoshopdetail" and the row's index into ShopContent.
 */
package brilatec.smart.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brilatec.smart.app.R;
import brilatec.smart.app.data.ShopContent;
import brilatec.smart.app.listener.OnActionListener;
import brilatec.smart.app.util.Util;

/**
 * A list of shops. Activities that contain this fragment must implement
 * {@link OnActionListener}. Use the {@link ShopListFragment#newInstance}
 * factory method to create an instance of this fragment.
 * 
 */
public class ShopListFragment extends ListFragment {
	public static final String NAME = "ShopListFragment";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private MedicAdapter mAdapter;

	private OnFragmentInteractionListener mListener;
	private OnActionListener mOnActionListener;
	private TextView txt_header;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment ShopListFragment.
	 */
	public static ShopListFragment newInstance(String param1, String param2) {
		// Both values go into the arguments bundle and are read back in onCreate.
		ShopListFragment fragment = new ShopListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public ShopListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int paddingInNum	= 8;
		// Converts 8 dp to pixels for this screen, e.g. 16 px at density 2.
		int padding 		= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInNum, getResources().getDisplayMetrics());

		txt_header	 = new TextView(getActivity());
		txt_header.setBackgroundColor(Color.WHITE);
		txt_header.setPadding(padding, padding, padding, padding);
		// The header is added before the adapter is set, since older ListView versions reject
		// headers added afterwards, and it then takes position 0.
		getListView().addHeaderView(txt_header);
		mAdapter = new MedicAdapter(getActivity());
		setListAdapter(mAdapter);

		getListView().setBackgroundResource(R.drawable.list_bg);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mOnActionListener = (OnActionListener) activity;
		} catch (ClassCastException e) {
			// Rethrowing with a message makes a host without the listener fail at attach time
			// rather than later.
			throw new ClassCastException(activity.toString() + " must implement OnActionListener");
		}

	}

	public void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// The count comes from ShopContent, so 25 shops reads "Showing 25 Results", and the header
		// row is not counted.
		txt_header.setText("Showing " + mAdapter.getCount() + " Results");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String id);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (mOnActionListener != null) {
			// Positions include the header, so position 1 is shop index 0, and a tap on the header
			// gives -1 and is ignored.
			int offset	= position - getListView().getHeaderViewsCount();
			if(offset < 0){
				return;
			}
			Uri.Builder uri	= new Uri.Builder();
			uri.authority("gotoshopdetail");
			uri.appendQueryParameter("index", String.valueOf(offset));
			mOnActionListener.onAction(uri.build());
		}
	}

	/**
	 * Holds no data of its own: count and items come live from ShopContent, and each item id is
	 * just its position.
	 */
	class MedicAdapter extends BaseAdapter {

		// ViewHolder obviates the expensive findViewById() call
		class ViewHolder {
			public TextView txt_name;
			public TextView txt_tel;
			public TextView txt_address;
			public TextView txt_distance;
			public ImageView imv_icon;
			public ImageButton btn_call;
		}

		private LayoutInflater mInflater;

		public MedicAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ShopContent.getInstance().size();
		}

		@Override
		public ShopContent.Shop getItem(int position) {
			return ShopContent.getInstance().getShop(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ShopContent.Shop unit = getItem(position);
			// Rows are recycled, so a row is inflated and its views cached in a holder only when
			// there is none to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_location, parent, false);
				holder = new ViewHolder();
				holder.imv_icon	= (ImageView)convertView.findViewById(R.id.item_location_imv_icon);
				holder.txt_name = (TextView) convertView.findViewById(R.id.item_location_txt_name);
				holder.txt_tel = (TextView) convertView.findViewById(R.id.item_location_txt_tel);
				holder.txt_address = (TextView) convertView.findViewById(R.id.item_location_txt_address);
				holder.txt_distance = (TextView) convertView.findViewById(R.id.item_location_txt_distance);
				holder.btn_call = (ImageButton) convertView.findViewById(R.id.item_location_btn_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_name.setText(unit.licensee);
			// The phone text view shows uniq_id.
			holder.txt_tel.setText(unit.uniq_id);
			holder.txt_address.setText(unit.province.trim());
			holder.txt_distance.setText(Util.getDistanceUnit(unit.distance));
			// Only the string "true", in any case, marks a quality pharmacy, and that flag plus
			// the category pick the icon.
			boolean isQuality	= unit.quality_pharmacy.equalsIgnoreCase("true");
			holder.imv_icon.setImageResource(Util.getPharmacyID(unit.category, isQuality));
			// An unfocusable call button lets the row itself still receive the list's item clicks.
			holder.btn_call.setFocusable(false);
			
			return convertView;
		}
	}

}
