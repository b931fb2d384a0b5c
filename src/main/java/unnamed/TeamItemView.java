/*
 * List item showing one team through a TeamItemElement in element slot 1, backed by a
 * TeamItemModel. The position argument also acts as a type code that decides the background.
 */
package unnamed;

import com.belnora.zyj.R;

import cyviro.model.KModelTeam;

import uilib.components.item.NTTeamItemView;

public class TeamItemView extends ElementItemModel {
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_COMPACT = 2;
	public static final int TYPE_HIGHLIGHT = 3;
	public static final int TYPE_SUMMARY = 4;

	private TeamItemModel model;
	public TeamItemView(KModelTeam.KTeam team, NTTeamItemView.TeamClickListener listener, int position) {
		super((short) 13, 5);	
		// Positions other than 1, 3 and 4 get the main_f8_color background. Example: position 2
		// (TYPE_COMPACT) or 7 gets it, while position 3 keeps the default.
		if (TYPE_NORMAL != position && TYPE_HIGHLIGHT != position && TYPE_SUMMARY != position) {
			setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, com.belnora.zyj.R.color.main_f8_color));
		}
		setupTeam(team, listener, position);
	}
	
	private void setupTeam(KModelTeam.KTeam team, NTTeamItemView.TeamClickListener listener, int position) {
		setTag(team);
			
		model = new TeamItemModel(team, listener, position);
		TeamItemElement element = new TeamItemElement(model);
		elements[1] = element;
	}

	public KModelTeam.KTeam getTeam() {
		return model.getTeam();
	}

	public interface TeamListener {
		public void onClick();
	}

}
