/*
 * Binds a TeamItemModel to an NTTeamItemView under fixed view type 39, passing the team, its
 * listener and the row position to bindTeam. updateUI rebinds only while the model is dirty and
 * clears that flag afterwards.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTTeamItemView;

public class TeamItemElement extends ItemBinder {
    private TeamItemModel data;

    public TeamItemElement(TeamItemModel model) {
        viewType = 39;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        if ((view instanceof NTTeamItemView)) {
            NTTeamItemView itemView = (NTTeamItemView)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        // Runs only in the VISIBLE case, so a hidden row keeps whatever team and
                        // listener it was last bound with.
                        itemView.bindTeam(data.getTeam(), data.getListener(), data.getPosition());
                        break;
                    case View.INVISIBLE:
                        itemView.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        itemView.setVisibility(View.GONE);
                        break;
                }
                data.setDirty(false);
            }
            return true;
        }
        return false;
    }

    public TeamItemModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}
