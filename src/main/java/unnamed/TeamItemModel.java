/*
 * Row model for one team with its click listener and position. setTeam marks the inherited dirty
 * flag only when it gets a different team object; the listener and position are fixed at
 * construction.
 */
package unnamed;

import cyviro.model.KModelTeam;

import uilib.components.item.NTTeamItemView;

public class TeamItemModel extends BaseModel {
	private KModelTeam.KTeam team;
	private NTTeamItemView.TeamClickListener listener;
	private int position;

	public TeamItemModel(KModelTeam.KTeam team, NTTeamItemView.TeamClickListener listener, int position) {
		this.team = team;
		this.listener = listener;
		this.position = position;
	}

	public void setTeam(KModelTeam.KTeam team) {
		if (this.team != team) {
			this.team = team;
			dirty = true;
		}		
	}
	public KModelTeam.KTeam getTeam() {
		return team;
	}
	public NTTeamItemView.TeamClickListener getListener() {
		return listener;
	}
	public int getPosition() {
		return position;
	}
	
}
