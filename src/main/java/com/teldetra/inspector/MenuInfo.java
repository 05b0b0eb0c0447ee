/*
 * Holds four text values for a menu entry: a title, a search caption, an image URL and a page
 * description. The no-argument constructor leaves each one as an empty string. The four-argument
 * constructor and the setters store whatever they are given, null included, and the getters return
 * it unchanged.
 */
package com.teldetra.inspector;

class MenuInfo {
	private String MenuTitle = "";
	private String SearchCaption = "";
	private String ImageUrl = "";
	private String PageDescription = "";

	
	public MenuInfo() {
		MenuTitle = "";
		SearchCaption = "";
		ImageUrl = "";
		PageDescription ="";
	}
	
	public MenuInfo(String MenuTitle, String SearchCaption, String ImageUrl, String PageDescription) {
		this.MenuTitle = MenuTitle;
		this.SearchCaption = SearchCaption;
		this.ImageUrl = ImageUrl;
		this.PageDescription = PageDescription;
	}

	public String getMenuTitle() {
		return MenuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		MenuTitle = menuTitle;
	}

	public String getSearchCaption() {
		return SearchCaption;
	}

	public void setSearchCaption(String searchCaption) {
		SearchCaption = searchCaption;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getPageDescription() {
		return PageDescription;
	}

	public void setPageDescription(String pageDescription) {
		PageDescription = pageDescription;
	}

}
