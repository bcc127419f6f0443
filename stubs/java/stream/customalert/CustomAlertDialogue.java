package stream.customalert;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a custom alert library (not served): a dialog with the title, the message when
 * there is one, a list with one row an item, and a Cancel button. The decor view, which the
 * library blurs behind the dialog, is kept and not drawn on.
 */
public class CustomAlertDialogue {
    public enum Style {SELECTOR}

    public interface OnCancelClicked {
        void OnClick(View view, Dialog dialog);
    }

    private static CustomAlertDialogue instance;

    private final Dialog dialog;

    private CustomAlertDialogue(Builder builder) {
        Activity activity = builder.activity;
        dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        layout.addView(title);
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setText(builder.message);
            layout.addView(message);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, builder.others));
        list.setOnItemClickListener(builder.onItemClickListener);
        layout.addView(list);
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            if (builder.onCancelClicked != null) {
                builder.onCancelClicked.OnClick(v, dialog);
            }
        });
        layout.addView(cancel);
        dialog.setContentView(layout);
    }

    /**
     * The dialogue last shown.
     */
    public static CustomAlertDialogue getInstance() {
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private List<String> others = new ArrayList<>();
        private Style style;
        private View decorView;
        private OnCancelClicked onCancelClicked;
        private AdapterView.OnItemClickListener onItemClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOthers(ArrayList<String> others) {
            this.others = others;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setDecorView(View decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setOnCancelClicked(OnCancelClicked onCancelClicked) {
            this.onCancelClicked = onCancelClicked;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public CustomAlertDialogue show() {
            instance = new CustomAlertDialogue(this);
            instance.dialog.show();
            return instance;
        }
    }
}
