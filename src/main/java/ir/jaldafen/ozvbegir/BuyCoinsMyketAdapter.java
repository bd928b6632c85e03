/*
 * Feeds the buy-coins list. Position 0 is the discount header that getLastFF builds from msg and
 * ta, positions 1 to size each bind one BuyCoinsData, and the last position is the help footer
 * from getLastLL. Every row inflates the same coin_item layout and is told which of its three
 * table rows to show, so a recycled view can move between kinds. A buy button hands its product to
 * activity.onClick_buyCoin, and the footer text opens a popup through GlobalFunctions.showPopup2b.
 * getCount and getView read product_data's current size on each call.
 */
package ir.jaldafen.ozvbegir;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adapter for one list holding a header row, one row per product, then a footer row. All three
 * kinds use the coin_item layout, and each kind shows only one of its TableRows.
 */
public class BuyCoinsMyketAdapter extends BaseAdapter {
    private Context context;
    /**
     * Its size decides where the footer sits, so getCount and the footer check in getView must
     * agree on it.
     */
    private final List<BuyCoinsData> product_data;
    private buyCoinMyket activity;
    /**
     * msg is the header's main text, and an empty msg hides the header. ta is the amount shown
     * beside the fixed discount word.
     */
    private String msg, ta;

    public BuyCoinsMyketAdapter(Context context, List<BuyCoinsData> product_data, buyCoinMyket activity, String msg,String ta) {
        this.context = context;
        this.product_data = product_data;
        this.activity = activity;
        this.msg = msg;
        this.ta = ta;
    }


    @Override
    public int getCount() {
        // Position 0 is the header and position size + 1 is the footer, so 3 products give 5 rows,
        // with the footer at 4.
        return product_data.size() + 2;//allways add 2 to product list
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed. Rows are resolved by position inside getView only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header and footer checks must come first, because only positions 1 to size map to a
        // product.
        if (position == 0) {
            return getLastFF(position, convertView, parent);
        }

        if (position == (product_data.size() + 1)) {
            return getLastLL(position, convertView, parent);
        }


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view may come from the header or the footer, so every path sets all three
        // rows' visibility again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coin_item, null);
        }
        convertView.findViewById(R.id.row_main).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.row_end).setVisibility(View.GONE);
        convertView.findViewById(R.id.row_top).setVisibility(View.GONE);

        // Subtract 1 because position 0 is the header, so this only runs for positions 1 to size.
        final BuyCoinsData dataIth = product_data.get(position - 1);
        final TextView txtCoin, txtCoinTakhfif;
        final Button button;
        final ProgressBar pb;
        double coinCount, coinCountTakhfif;

        txtCoin = convertView.findViewById(R.id.txt_coin);
        txtCoinTakhfif = convertView.findViewById(R.id.txt_coin_takhfif);
        button = convertView.findViewById(R.id.btn_buy_coins);
        pb = convertView.findViewById(R.id.pb_buyCoins);
        // Reset on every bind, because a recycled view may still show the progress bar or the
        // strike-through text from another product.
        pb.setVisibility(View.GONE);
        txtCoinTakhfif.setVisibility(View.GONE);

        // This throws if coinCount is null or not numeric, and the same goes for price and
        // coinCountTakhfif below.
        coinCount = Double.parseDouble(dataIth.coinCount);
        // "#,###" groups thousands and drops fractions, so 12500 becomes "12,500" under an English
        // default locale.
        DecimalFormat decim = new DecimalFormat("#,###");

        // The plain count goes in first, and the discount branch below overwrites it.
        txtCoin.setText(decim.format(coinCount));

        // The price uses the same grouping, so "50000" shows as "50,000" followed by the currency
        // word. A non-numeric price throws here.
        button.setText(decim.format(Double.parseDouble(dataIth.price)) + " تومان");
        // The cast requires txtCoin's parent to give it margin params. The negative top margin set
        // below pulls the count upward.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) txtCoin.getLayoutParams();

        // With a discount, the main text shows the discounted count and the struck-through text
        // shows the regular count.
        if (dataIth.hasTakhfif) {
            coinCountTakhfif = Double.parseDouble(dataIth.coinCountTakhfif);
            // Re-reads the regular count. When hasTakhfif is true, BuyCoinsData has stored
            // prev_coins here.
            coinCount = Double.parseDouble(dataIth.coinCount);
            txtCoin.setText(decim.format(coinCountTakhfif));
            txtCoinTakhfif.setText(decim.format(coinCount));
            // Builds the flags from txtCoin's flags plus strike-through, so the strike is set
            // fresh on each bind instead of accumulating.
            txtCoinTakhfif.setPaintFlags(txtCoin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtCoinTakhfif.setVisibility(View.VISIBLE);
            // Margins are in dp and are scaled to pixels here. With density 1.5, -9 dp is -13.5
            // and the int cast truncates it to -13 px.
            margin.setMargins(0, (int) (-9 * context.getResources().getDisplayMetrics().density), 0, 0);
        } else {
            // Marges are in dp
            margin.setMargins(0, (int) (-3 * context.getResources().getDisplayMetrics().density), 0, 0);
        }
        // Set again so the changed margin takes effect in layout.
        txtCoin.setLayoutParams(margin);

        // Passes convertView, so the font lookup runs inside this row and not in the activity's
        // own layout.
        activity.setFont(new int[]{R.id.txt_coin, R.id.txt_coin_takhfif, R.id.btn_buy_coins}, convertView);

        // The listener is replaced on each bind so a recycled button buys the item now shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dataIth is captured when the listener is set, so the click reports the product
                // bound at that time.
                activity.onClick_buyCoin(dataIth);
            }
        });

        return convertView;
    }

    /**
     * Footer row with the payment-help text; tapping it opens a support popup.
     */
    private View getLastLL(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coin_item, null);
        }
        // Only row_end shows. Hiding the other two matters when this view was recycled from a
        // product or the header.
        convertView.findViewById(R.id.row_main).setVisibility(View.GONE);
        convertView.findViewById(R.id.row_end).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.row_top).setVisibility(View.GONE);

        SpannableString myspannablecontent = new SpannableString(activity.getResources().getString(R.string.txt_dis_buyCoin));
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {


            }
        };
        // 24 and 41 are fixed character offsets into txt_dis_buyCoin. Editing that string means
        // changing them, and an end past the string's length makes setSpan throw.
        myspannablecontent.setSpan(
                myClickableSpan,  // setting clickable span
                24, 41, // getting the span text position in paragraph text
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView txtv_help = convertView.findViewById(R.id.txt_buyCoin_emailUs);
        txtv_help.setText(myspannablecontent);
        // LinkMovementMethod lets the span receive touches. The view's own click listener below is
        // what shows the popup.
        txtv_help.setMovementMethod(LinkMovementMethod.getInstance());
        txtv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception thrown inside this block ends in the toast below.
                try {
                    // Only built here. Its intent is created and started when the Callable is
                    // called, after being handed to the popup.
                    Callable emailUs = new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", "support@mail.example", null));
                            // The user id goes in the subject so support can find the account.
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "عضو در عضو ، مشکل در پرداخت" + " - " + GlobalFunctions.getUserId() + " ایران‌اپس");
                            // Wrapping in a chooser shows the app picker each time and does not
                            // use a remembered default.
                            activity.startActivity(Intent.createChooser(emailIntent, "ارسال بازخورد از طریق ایمیل"));
                            return null;
                        }
                    };

                    Callable<Void> chatWithUs = new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("http://help.example/post/pays"));
                            activity.startActivity(browserIntent);
                            return null;
                        }
                    };
                    // The popup is anchored to the activity's ll_content view. The empty string is
                    // its title, and emailUs is the Callable given with the contact label.
                    GlobalFunctions.showPopup2b(context, activity, "", "اگر بعد از خرید، سکه‌های شما اضافه نشده است لطفا یک بار دیگر روی بسته خریداری شده کلیک کنید، اگر سکه‌های شما اضافه نشد با ما تماس بگیرید.", activity.findViewById(R.id.ll_content), null, emailUs, "بستن", "تماس با ما");

                } catch (Exception e) {
                    GlobalFunctions.MyToast_long("مشکلی رخ داده است. لطفا مطمین شوید نرم افزار ایمیل بر روی دستگاه شما نصب است و دوباره تلاش کنید.", context);
                }
            }
        });
        activity.setFont(new int[]{R.id.txt_buyCoin_emailUs}, convertView);


        return convertView;
    }


    /**
     * Header row showing the discount message and amount.
     */
    private View getLastFF(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coin_item, null);
        }
        // Only row_top shows, and it is reset in case the view was recycled from a product or the
        // footer.
        convertView.findViewById(R.id.row_main).setVisibility(View.GONE);
        convertView.findViewById(R.id.row_end).setVisibility(View.GONE);
        convertView.findViewById(R.id.row_top).setVisibility(View.VISIBLE);
        // An empty msg hides the top row, but position 0 still counts, so the row stays as an
        // empty item.
        if(GlobalFunctions.isStringEmpty(msg)){
            convertView.findViewById(R.id.row_top).setVisibility(View.GONE);
            return convertView;
        }

        TextView txt_takhfif_mant = convertView.findViewById(R.id.txt_takhfif_mant);

        TextView txt_takhfif_1 = convertView.findViewById(R.id.txt_takhfif_1);
        TextView txt_takhfif_2 = convertView.findViewById(R.id.txt_takhfif_2);
        // The font is loaded from assets on every bind. Creating it throws if the file is missing.
        Typeface tfNumber = Typeface.createFromAsset(context.getAssets(), "fonts/bhoma0.ttf");
        txt_takhfif_1.setTypeface(tfNumber);
        txt_takhfif_2.setTypeface(tfNumber);
        txt_takhfif_mant.setTypeface(tfNumber);


        // ta is shown exactly as given. msg goes into txt_takhfif_mant below.
        txt_takhfif_1.setText(ta);
        txt_takhfif_2.setText("تخفیف");


        txt_takhfif_mant.setText(msg);
        return convertView;
    }
}
