/*
 * Renders a contact list in which each row is a map of strings, and its contact_type value picks
 * one of three row kinds: "1" a plain contact, "2" a social app entry, anything else a grey
 * spacer. Both contact kinds inflate the same layout and draw their logo as a glyph from one of
 * two icon fonts. The font is chosen by comparing the logo string with string resources. App rows
 * are also colored, sized and labelled by their platform name. Taps on either contact kind pass
 * only the row view to the listener, and its child views carry the platform and the contact value
 * in their content descriptions.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<HashMap<String, String>> contactList;
    private Context context;
    private onClickItemListener onClickItemListener;
    /**
     * Both fonts are loaded once in the constructor. typefaceFa is used for the glyphs matched
     * against the fa_ string resources, and typefaceIco for every other logo.
     */
    private Typeface typefaceIco, typefaceFa;

    /*
     * CONTACT
     * */
    public static final String
            TAG_TYPE = "contact_type",
            TAG_LOGO = "contact_logo",
            TAG_CONTACT = "contact_number",
            TAG_CONTACT_PLATFORM = "contact_platform";

    /**
     * Only stores the listener. It can be set before or after the list is shown, because onClick
     * reads the field at tap time.
     */
    public void onItemClickListener(onClickItemListener onClickItemListener)
    {
        this.onClickItemListener = onClickItemListener;
    }

    public ContactListAdapter(Context context, ArrayList<HashMap<String, String>> contactList)
    {
        this.contactList = contactList;
        this.context = context;

        typefaceIco = FontManager.getTypeface(context, "icofont.ttf");
        typefaceFa = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // View types 1 and 2 share contact_list_custom but get different holder classes, so
        // onBindViewHolder can tell them apart with instanceof. Every other type inflates the
        // spacer.
        if( viewType == 1 )
        {
            View view = LayoutInflater.from(context).inflate(R.layout.contact_list_custom, parent, false);
            return new HeaderContactView(view);
        }
        else if( viewType == 2 )
        {
            View view = LayoutInflater.from(context).inflate(R.layout.contact_list_custom, parent, false);
            return new AppContactView(view);
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_grey_space, parent, false);
            return new SpaceView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {

        // Spacer rows fetch their map here but bind nothing. Rows of types 1 and 2 need
        // contact_logo and contact_number, since reading either one when it is missing throws
        // NullPointerException below.
        HashMap<String, String> contact_list = contactList.get(position);

        if( viewHolder instanceof HeaderContactView )
        {
            HeaderContactView vholder = (HeaderContactView) viewHolder;

            vholder.textView_contact_logo.setText(contact_list.get(TAG_LOGO));
            // Header rows show the trimmed contact value itself and keep the same trimmed value in
            // the content description.
            vholder.textView_contact_mode.setText(contact_list.get(TAG_CONTACT).trim());
            vholder.textView_contact_mode.setContentDescription(contact_list.get(TAG_CONTACT).trim());
            // Header logos always use 20sp. App rows start at 20sp too, but the platform switch
            // below overrides it.
            vholder.textView_contact_logo.setTextSize(20f);
            vholder.textView_contact_logo.setContentDescription(contact_list.get(TAG_CONTACT_PLATFORM));

            // Only the globe and phone glyphs are drawn with the Font Awesome file; any other logo
            // string gets icofont, so a new Font Awesome glyph for header rows has to be matched
            // here.
            if( contact_list.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_globe))
                    || contact_list.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_phone)))
            {
                vholder.textView_contact_logo.setTypeface(typefaceFa);
            }
            else
            {
                vholder.textView_contact_logo.setTypeface(typefaceIco);
            }

        }
        else if( viewHolder instanceof AppContactView )
        {
            AppContactView vholder = (AppContactView) viewHolder;

            vholder.textView_contact_logo.setText(contact_list.get(TAG_LOGO));
            vholder.textView_contact_logo.setTextSize(20f);
            vholder.textView_contact_logo.setContentDescription(contact_list.get(TAG_CONTACT_PLATFORM));
            // App rows keep the contact value only in the content description; the visible text is
            // chosen per platform below.
            vholder.textView_contact_mode.setContentDescription(contact_list.get(TAG_CONTACT).trim());

            //SET FONT
            if( contact_list.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_instagram))
                    || contact_list.get(TAG_LOGO).equals(context.getResources().getString(R.string.fa_facebook) ))
            {
                // Instagram and Facebook glyphs use Font Awesome, and every other app glyph uses
                // icofont.
                vholder.textView_contact_logo.setTypeface(typefaceFa);
            }
            else
            {
                vholder.textView_contact_logo.setTypeface(typefaceIco);
            }

            // A null platform makes this switch throw NullPointerException, so every type 2 row
            // needs contact_platform. Each case sets the color, a size tuned for that glyph, and
            // the label. whatsapp and wechat show the trimmed contact value instead of a name.
            switch (contact_list.get(TAG_CONTACT_PLATFORM))
            {
                case "facebook":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.facebook_color));
                    vholder.textView_contact_logo.setTextSize(22f);
                    vholder.textView_contact_mode.setText("Facebook");
                    break;

                case "twitter":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.twitter_color));
                    vholder.textView_contact_logo.setTextSize(24f);
                    vholder.textView_contact_mode.setText("Twitter");
                    break;

                case "instagram":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.instagram_color));
                    vholder.textView_contact_logo.setTextSize(18f);
                    vholder.textView_contact_mode.setText("Instagram");
                    break;

                case "whatsapp":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.whatsApp_color));
                    vholder.textView_contact_logo.setTextSize(22f);
                    vholder.textView_contact_mode.setText(contact_list.get(TAG_CONTACT).trim());
                    break;

                case "wechat":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.wechat_color));
                    vholder.textView_contact_logo.setTextSize(20f);
                    vholder.textView_contact_mode.setText(contact_list.get(TAG_CONTACT).trim());
                    break;

                case "wordpress":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.wordpress_color));
                    vholder.textView_contact_logo.setTextSize(19f);
                    vholder.textView_contact_mode.setText("WordPress");
                    break;

                case "tumblr":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.tumblr_color));
                    vholder.textView_contact_logo.setTextSize(22f);
                    vholder.textView_contact_mode.setText("Tumblr");
                    break;

                case "blogger":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.blogger_color));
                    vholder.textView_contact_logo.setTextSize(19f);
                    vholder.textView_contact_mode.setText("Blogger");
                    break;

                case "messenger":
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.fb_messenger_color));
                    vholder.textView_contact_logo.setTextSize(22f);
                    vholder.textView_contact_mode.setText("Messenger");
                    break;

                // Any platform not listed above, including linkedin itself or a misspelt name,
                // gets LinkedIn's color and label.
                default:
                    vholder.textView_contact_logo.setTextColor(ContextCompat.getColor(context, R.color.linkedin_color));
                    vholder.textView_contact_logo.setTextSize(22f);
                    vholder.textView_contact_mode.setText("Linkedin");
                    break;
            }

        }
    }

    @Override
    public int getItemCount()
    {
        return contactList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A missing contact_type makes this switch throw NullPointerException. Any other
        // unrecognised value, such as "0", gives the spacer type.
        switch (contactList.get(position).get(TAG_TYPE))
        {
            case "2":
                return  2 ;
            case "1":
                return  1 ;
            default:
                return  0 ;
        }
    }

    /**
     * Both contact holders are built the same way. Having separate classes is what lets
     * onBindViewHolder dispatch with instanceof.
     */
    class AppContactView extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView_contact_logo, textView_contact_mode ;

        public AppContactView(@NonNull View itemView)
        {
            super(itemView);
            textView_contact_logo = itemView.findViewById(R.id.textView_contact_logo);
            textView_contact_mode = itemView.findViewById(R.id.textView_contact_mode);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if( onClickItemListener != null )
            {
                // No position is passed, so the content descriptions set on the child views are
                // what identify the tapped contact.
                onClickItemListener.onSocialAppEventClick(itemView);
            }
        }
    }

    class HeaderContactView extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView_contact_logo, textView_contact_mode ;

        public HeaderContactView(@NonNull View itemView)
        {
            super(itemView);
            textView_contact_logo = itemView.findViewById(R.id.textView_contact_logo);
            textView_contact_mode = itemView.findViewById(R.id.textView_contact_mode);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if( onClickItemListener != null )
            {
                // Same as the app-row handler: header taps reach the same listener method, with
                // only the row view.
                onClickItemListener.onSocialAppEventClick(itemView);
            }
        }
    }


    /**
     * Holds the grey spacer layout. It has no child views to bind and no click handling.
     */
    class SpaceView extends RecyclerView.ViewHolder
    {

        public SpaceView(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface onClickItemListener
    {
        void onSocialAppEventClick(View view);
    }
}
