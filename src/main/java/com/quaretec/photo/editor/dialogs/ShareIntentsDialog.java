package com.quaretec.photo.editor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretec.photo.editor.R;

import java.io.File;
import java.util.List;

/**
 * Lists the apps that take an image through ACTION_SEND and sends the photo to the one picked.
 */
public class ShareIntentsDialog extends Dialog {

  private ShareIntentsDialog(Context context, boolean showTitle, String imagePath) {
    super(context);
    // imagePath must be set before build(), because new File(null) throws NullPointerException.
    final Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
    final PackageManager pm = context.getPackageManager();
    final List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
    // Unless setEnableShowDialogTitle(true) was called, the flag stays false and the dialog gets
    // no title bar.
    if (showTitle) {
      setTitle(R.string.share_app);
    } else {
      // A window feature must be requested before content is added, so this has to run before
      // setContentView below.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    ListView list = new ListView(context);
    list.setAdapter(new ArrayAdapter<ResolveInfo>(context, android.R.layout.activity_list_item,
        android.R.id.text1, apps) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates activity_list_item and writes the item's toString() into text1,
        // and the app's label and icon then replace it.
        View row = super.getView(position, convertView, parent);
        ResolveInfo app = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(app.loadLabel(pm));
        ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(app.loadIcon(pm));
        return row;
      }
    });
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityInfo app = apps.get(position).activityInfo;
        // Copying the send intent keeps its type and EXTRA_STREAM, and setClassName makes it
        // explicit for the tapped app only.
        getContext().startActivity(new Intent(send).setClassName(app.packageName, app.name));
        dismiss();
      }
    });
    setContentView(list);
  }

  public static class Builder {

    private final Context context;
    private boolean showTitle;
    private String imagePath;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setEnableShowDialogTitle(boolean showTitle) {
      this.showTitle = showTitle;
      return this;
    }

    public Builder setImagePath(String imagePath) {
      this.imagePath = imagePath;
      return this;
    }

    public ShareIntentsDialog build() {
      return new ShareIntentsDialog(context, showTitle, imagePath);
    }
  }
}
