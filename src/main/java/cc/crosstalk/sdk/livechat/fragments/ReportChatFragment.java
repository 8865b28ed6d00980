/*
 * A bottom sheet for reporting one chat message. It takes the message id from its arguments and
 * offers five reasons as radio buttons. On send it returns a "report" fragment result to the
 * parent fragment manager with the id and the chosen reason's ordinal, then closes. With no reason
 * chosen, the click does nothing.
 */
package cc.crosstalk.sdk.livechat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.crosstalk.sdk.R;
import cc.crosstalk.sdk.common.models.ReportTypes;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

public class ReportChatFragment extends BottomSheetDialogFragment {

    /**
     * Stays null if the "msgID" argument is missing, and the result then carries a null id.
     */
    private String MsgID;
    /**
     * A field rather than a local, so it starts null and keeps the reason chosen on an earlier
     * click across later clicks.
     */
    private ReportTypes reportType;

    public ReportChatFragment() {
        // Required empty public constructor
    }

    public static ReportChatFragment newInstance(String msgID) {
        ReportChatFragment fragment = new ReportChatFragment();
        Bundle args = new Bundle();

        args.putString("msgID", msgID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("msgID")) {
            MsgID = args.getString("msgID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_report_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton sendReportButton = view.findViewById(R.id.sendReport);

        RadioButton spamReportRadio = view.findViewById(R.id.spam_report_radio);
        RadioButton nudityReportRadio = view.findViewById(R.id.nudity_report_radio);
        RadioButton abuseReportRadio = view.findViewById(R.id.abuse_report_radio);
        RadioButton salesReportRadio = view.findViewById(R.id.sales_report_radio);
        RadioButton doxxingReportRadio = view.findViewById(R.id.doxxing_report_radio);

        // The radios are checked in a fixed order, and each match overwrites the previous one. If
        // more than one were checked, Doxxing would win over the others.
        sendReportButton.setOnClickListener((v) -> {
            // check which report type has been chosen
            if (spamReportRadio.isChecked()) {
                reportType = ReportTypes.Spam;
            }

            if (nudityReportRadio.isChecked()) {
                reportType = ReportTypes.Nudity;
            }

            if (abuseReportRadio.isChecked()) {
                reportType = ReportTypes.Abuse;
            }

            if (salesReportRadio.isChecked()) {
                reportType = ReportTypes.UnauthorisedSales;
            }

            if (doxxingReportRadio.isChecked()) {
                reportType = ReportTypes.Doxxing;
            }

            // Nothing is sent until a reason is chosen.
            if (this.reportType == null)
                return;

            Bundle result = new Bundle();
            result.putString("msgID", this.MsgID);
            // Only the enum ordinal is sent, so the receiver must map it back through ReportTypes.
            // Reordering the ReportTypes constants changes what an already-sent number means.
            result.putInt("report", this.reportType.ordinal());

            // Whoever opened the sheet receives this by listening for the "report" key on the same
            // fragment manager.
            getParentFragmentManager().setFragmentResult("report", result);
            dismiss();
        });
    }
}
