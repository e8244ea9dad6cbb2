/*
 * Builds a full-text search panel over the enabled search indexes the user may use, with a query
 * box, per-type result counts, paged result lists and a bar of page links. The constructor first
 * records one SearchSecurity row per allowed index type for the current user, holding the SQL of
 * that type's row-level security, and commits them before any search runs. Every search goes
 * through doSearch, which reads the query box, asks SearchManager for one page of hits and
 * rebuilds the panel through reset. reset, createSearchResultsComponent and createHeader rebuild
 * the view from scratch on each search, except the paging bar. The paging bar is created once and
 * kept, so createHeader and the navigation handlers edit its links in place, using shared page,
 * count and type-filter fields.
 */
package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCount;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.search.SearchManager;
import com.jalvolio.search.SearchResult;
import com.jalvolio.search.SearchSecurity;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseBar;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import echopointng.DirectHtml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class SearchPane extends Column {
  private static final Logger s_log = Logger.getLogger(SearchPane.class.getName());

  /**
   * Results of the latest successful search; a failed search leaves the previous value.
   */
  private ISearchResults _searchResults;
  /**
   * Stays 0 until createSearchResultsComponent sets it to 20. The first search always runs on page
   * 0, so the 0 does no harm to its start offset.
   */
  private int _searchPageSize;
  /**
   * Maximum number of numbered page links shown at once. A full bar therefore holds this many plus
   * 4 components: First and Previous before the links, Next and Last after them.
   */
  private int _maxPageLinks = 20;
  /**
   * Zero-based page index; a PageLink shows it plus one.
   */
  private int _currentPage;
  private int _searchResultCount;
  private int _totalPageCount;
  /**
   * Type filter that the paging handlers reuse on their next search. Only a type-count link sets
   * it, and createHeader clears it again after an unfiltered search.
   */
  private BusinessObjectDefinition<? extends Persistent> _type;

  private BaseBar _bar;
  private Hyperlink _previous;
  private Hyperlink _next;
  private Hyperlink _first;
  private Hyperlink _last;
  private BaseTextField _search;

  /**
   * The type passed to the latest doSearch, or null for all types. createHeader uses it to decide
   * which header entries are plain labels and which are links.
   */
  private BusinessObjectDefinition<? extends Persistent> _lastEntityTypeSearched = null;
  /**
   * Definitions of the enabled indexes the user is allowed to see. Every search is restricted to
   * these.
   */
  private List<BusinessObjectDefinition<? extends Persistent>> _searchTypes =
      new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

  SearchPane() throws PersistenceException {
    this(null);
  }

  /**
   * Throws PersistenceException when the user has no enabled index they may use, or when the
   * row-level security SQL of a type cannot be built. A non-null initialSearch is run at once.
   */
  SearchPane(String initialSearch) throws PersistenceException {
    String auId = Application.getInstance().getUserId();
    PersistenceService ps = PersistenceService.getInstance();
    // Only indexes whose status is exactly "enabled" are considered. Indexes whose definition is
    // not allowed for the user are skipped entirely.
    ObjectList<SearchIndex> indices = SearchIndex.select().where(SearchIndex.STATUS.isEqualTo("enabled")).execute();
    for (SearchIndex index : indices) {
      BusinessObjectDefinition<? extends Persistent> bod = index.getBusinessObjectDefinition();
      if (bod.isAllowed()) {
        String searchType = index.getEntityType();
        _searchTypes.add(bod);
        // Looks up the existing security row for this user and entity type. If there are several,
        // the first one is used.
        ObjectList<SearchSecurity> list = SearchSecurity.select()
            .where(SearchSecurity.user().id().isEqualTo(auId)
            .and(SearchSecurity.ENTITY_TYPE.isEqualTo(searchType))).execute();
        SearchSecurity searchSecurity = null;
        // A new row starts at 0 percent complete and is bound to the current application user.
        if (list.isEmpty()) {
          searchSecurity = SearchSecurity.DEFINITION.newInstance();
          searchSecurity.setEntityType(searchType);
          searchSecurity.setPercentComplete(0);
          searchSecurity.setUser(Application.getInstance().getApplicationUser());
        } else {
          searchSecurity = list.get(0);
        }
        String rls = null;
        // The row-level security filter is turned into SQL by querying only the key attribute
        // under that filter. Logically deleted rows are included and the dataset expression is
        // turned off, so only the security filter itself shapes the SQL.
        Expression rlsExpr = bod.getRowLevelSecurity().getWhere();
        if (rlsExpr != null) {
          try {
            AttributeQuery query = new AttributeQuery(bod, bod.getKeyAttribute()).where(rlsExpr);
            query.setShowLogicalDeletes(true);
            query.setApplyDatasetExpression(false);
            rls = ps.getSQL(query);
          } catch (Throwable t) {
            s_log.error(t);
            throw new PersistenceException(t);
          }
        }
        searchSecurity.setRls(rls);
        // With no row-level security there is nothing left to prepare, so the row is marked 100
        // percent complete. An existing row that has SQL keeps its previous percentage.
        if (rls == null) {
          searchSecurity.setPercentComplete(100);
        }
        ps.saveOrUpdate(searchSecurity);
      }
    }
    // The check runs before the commit. If it throws, the saved security rows are left
    // uncommitted.
    if (_searchTypes.isEmpty()) {
      throw new PersistenceException(MessageCommon.INDEXES_HAVE_NOT_BEEN_BUILT);
    }
    ps.commit();

    addPagingBar();

    // The paging bar must exist before reset, because doSearch and createHeader work on its row.
    setCurrentPage(0);
    reset(null, null, 0); // Create the initial search view (with no search results)

    if (initialSearch != null) {
      _search.setText(initialSearch);
      doSearch();
    }
  }

  /**
   * The four links are added in this order. The page-link code relies on First and Previous
   * sitting at indexes 0 and 1 of the left row, with numbered links inserted from index 2 up to
   * just before Next.
   */
  private void addPagingBar() {
    _bar = new BaseBar("tbra");
    _first = new Hyperlink(Message.FIRST);
    _first.setInsets(new Insets(0, 0, 10, 0));
    _first.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        resetFirstOrLast(true);
        if (getType() != null) {
          doSearch(getType());
        } else {
          doSearch();
        }
      }
    });
    _bar.addLeft(_first);
    _previous = new Hyperlink(Message.PREVIOUS);
    _previous.setInsets(new Insets(0, 0, 10, 0));
    _previous.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        resetPageNumber(true);
        setCurrentPage(getCurrentPage() - 1);
        if (getType() != null) {
          doSearch(getType());
        } else {
          doSearch();
        }
      }
    });
    _bar.addLeft(_previous);
    _next = new Hyperlink(Message.NEXT);
    _next.setInsets(new Insets(0, 0, 10, 0));
    _next.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        resetPageNumber(false);
        setCurrentPage(getCurrentPage() + 1);
        if (getType() != null) {
          doSearch(getType());
        } else {
          doSearch();
        }
      }
    });
    _bar.addLeft(_next);
    _last = new Hyperlink(Message.LAST);
    _last.setInsets(new Insets(0, 0, 10, 0));
    _last.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        resetFirstOrLast(false);
        if (getType() != null) {
          doSearch(getType());
        } else {
          doSearch();
        }
      }
    });
    _bar.addLeft(_last);
  }

  /**
   * Called before the current page changes. When the bar is full and the user steps past its edge,
   * every link is replaced with one for the neighbouring page. For example, a window of 0-19 on
   * page 19 becomes 1-20 on Next, and Previous then moves to page 20-1.
   */
  private void resetPageNumber(boolean isPrevious) {
    boolean decreasePageNumber = false;
    Row pageRow = _bar.getLeftRow();
    // A bar that is not full needs no shifting; createHeader adds any missing links instead.
    if (pageRow.getComponentCount() == _maxPageLinks + 4) {
      // shift the button numbers
      // check whether we are at beginning or end of list
      if ((((PageLink) pageRow.getComponent(pageRow.getComponentCount() - 3)).getPage()
          == getCurrentPage() && !isPrevious) || (((PageLink) pageRow.getComponent(2)).getPage()
              == getCurrentPage() && isPrevious)) {
        // Tells a step back from the first link (shift down) apart from a step forward from the
        // last link (shift up).
        if (((PageLink) pageRow.getComponent(2)).getPage() == getCurrentPage() && isPrevious) {
          decreasePageNumber = true;
        }
        for (int i = 2; i <= _maxPageLinks + 1; i++) {
          // get the old page Number
          PageLink pageLink = (PageLink) pageRow.getComponent(i);
          int oldPageNumber = pageLink.getPage();
          PageLink link;
          if (decreasePageNumber) {
            // shift the links back by one page
            link = new PageLink(this, oldPageNumber - 1);
          } else {
            link = new PageLink(this, oldPageNumber + 1);
          }
          // Replacing the link in the same slot keeps the First/Previous and Next/Last positions
          // unchanged.
          pageRow.remove(i);
          pageRow.add(link, i);
        }
      }
    }
  }

  /**
   * Jumps to page 0 or to the last page. It rebuilds the window only when the last numbered link
   * is page 19 or later, so a bar with fewer pages is left alone.
   */
  private void resetFirstOrLast(boolean isFirst) {
    Row pageRow = _bar.getLeftRow();
    if (isFirst) {
      setCurrentPage(0);
    } else {
      setCurrentPage(getTotalPageCount() - 1);
    }
    if (((PageLink) pageRow.getComponent(pageRow.getComponentCount() - 3)).getPage()
        >= _maxPageLinks - 1) {
      for (int i = 2; i <= _maxPageLinks + 1; i++) {
        PageLink link;
        if (isFirst) {
          link = new PageLink(this, i - 2);
        } else {
          // For the last page of a 50-page result, the links become pages 30 through 49.
          link = new PageLink(this, getTotalPageCount() - _maxPageLinks + i - 2);
        }
        pageRow.remove(i);
        pageRow.add(link, i);
      }
    }
  }

  /**
   * Rebuilds the whole panel: the query row, then either a no-results label or the result list.
   * When searchResults is null, only the query row is shown.
   */
  private void reset(String searchString, ISearchResults searchResults, long elapsedTime) {
    removeAll();
    Row row = new Row();
    BaseLabel l = new BaseLabel(Message.SEARCH.append(":"));
    row.add(l);
    // A fresh text field is created on every rebuild, and _search always points to the one
    // currently shown, which is what doSearch reads.
    _search = new BaseTextField();
    if (searchString != null) {
      _search.setText(searchString);
    }
    // Pressing Enter and clicking Go both restart at page 0 with no type filter.
    _search.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setCurrentPage(0);
        doSearch();
      }
    });
    RowLayoutData rld = new RowLayoutData();
    rld.setInsets(new Insets(10, 0, 0, 0));
    _search.setLayoutData(rld);
    row.add(_search);
    BaseButton go = new BaseButton(Message.GO);
    go.addActionListener(new BaseActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setCurrentPage(0);
        doSearch();
      }
    });
    rld = new RowLayoutData();
    rld.setInsets(new Insets(10, 0, 0, 0));
    go.setLayoutData(rld);
    row.add(go);
    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setAlignment(BaseAlignment.CENTERED);
    row.setLayoutData(cld);

    add(row);
    if (searchResults != null) {
      Component searchResultsComponent = null;
      int resultCount = searchResults.getTotalCount();
      if (resultCount == 0) {
        searchResultsComponent = new BaseLabel(Message.NO_RESULTS_RETURNED);
      } else {
        searchResultsComponent = createSearchResultsComponent(searchResults, elapsedTime);
      }
      cld = new ColumnLayoutData();
      cld.setInsets(new Insets(10, 0, 10, 0));
      cld.setAlignment(BaseAlignment.WEST);
      searchResultsComponent.setLayoutData(cld);
      add(searchResultsComponent);
    }
  }

  private void doSearch() {
    doSearch(null);
  }

  /**
   * A null showType searches every allowed type. A blank query shows an error dialog and clears
   * the panel instead of searching. The elapsed time covers only the search call and is shown in
   * the header.
   */
  private void doSearch(BusinessObjectDefinition<? extends Persistent> showType) {
    long t0 = System.currentTimeMillis();

    // Recorded before the blank check, so even a rejected search changes how the next header
    // treats type links.
    _lastEntityTypeSearched = showType;

    String searchString = _search.getText().trim();
    if (searchString.length() == 0) {
      new MessageDialog(Message.ERROR, Message.PLEASE_PROVIDE_OBJECT.args("a search criteria."),
          Buttons.OK).setVisible(true);
      reset("", null, 0);
      return;
    }
    if (s_log.isDebugEnabled()) {
      s_log.debug("searching for '" + searchString + "'...");
    }
    // Page 3 with a page size of 20 starts at result 60.
    int startWith = getCurrentPage() * getSearchPageSize();
    try {
      SearchCriteria criteria = new SearchCriteria();
      criteria.setQueryString(searchString);
      criteria.setField(SearchField.CONTENTS);
      criteria.setShowType(showType);
      criteria.setTypes(_searchTypes);
      criteria.setFuzzy(true);
      criteria.setStartWith(startWith);
      // The number of hits requested per page is fixed at 20, the same value
      // createSearchResultsComponent stores as the page size.
      criteria.setNoOfResultsShow(20);
      criteria.setEnterpriseSearch(true);
      _searchResults = SearchManager.search(criteria);
      long t1 = System.currentTimeMillis();
      long elapsedTime = t1 - t0;
      reset(searchString, _searchResults, elapsedTime);
    } catch (SearchException e) {
      new ErrorDialog(e).setVisible(true);
    }
  }

  private Component createSearchResultsComponent(ISearchResults searchResults, long elapsedTime) {
    Column col = new Column();
    // The page size is set before createHeader, which divides by it to count pages.
    setSearchPageSize(20);
    Component header = createHeader(searchResults, elapsedTime);
    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 20, 0, 0));
    header.setLayoutData(cld);
    col.add(header);
    for (SearchResult searchResult : searchResults.getSearchResults()) {
      final BusinessObjectDefinition<? extends Persistent> bod =
          searchResult.getBusinessObjectDefinition();
      String keyString = searchResult.getKey();
      String title = searchResult.getTitle();
      String descriptionAndScore = searchResult.getDescription();
      descriptionAndScore = StringUtil.forXMLwithFormatting(descriptionAndScore);
      // Only the text after the first colon is used as the key for drilling in. For example, "abc:
      // 42" becomes "42". A key with no colon is used unchanged.
      int index = keyString.indexOf(":");
      if (index != -1) {
        keyString = keyString.substring(index + 1).trim();
      }
      final Serializable key = keyString;
      Row row = new Row();
      Icon icon = new Icon(
          BaseImage.getImage(ResourcePath.IMAGE_ICON, bod.getIconPath() + "24"));
      icon.setHeight(new Extent(24));
      icon.setWidth(new Extent(24));
      RowLayoutData rld = new RowLayoutData();
      rld.setInsets(new Insets(0, 0, 5, 0));
      icon.setLayoutData(rld);
      row.add(icon);
      Hyperlink hl = new Hyperlink(new Message(title));
      hl.setFont(new Font(BaseFont.TYPEFACE_DEFAULT, 4, new Extent(14)));
      // The definition and key are captured per row, so each title opens its own object.
      hl.addActionListener(new BaseActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doDrill(bod, key);
        }
      });
      row.add(hl);
      cld = new ColumnLayoutData();
      cld.setInsets(new Insets(0, 10, 0, 0));
      row.setLayoutData(cld);
      col.add(row);
      // The description is passed through forXMLwithFormatting and then inserted as raw HTML in a
      // small Verdana font.
      DirectHtml descr = new DirectHtml(
          "<FONT FACE=\"Verdana\" SIZE=\"1\">" + descriptionAndScore + "</FONT>");
      col.add(descr);
    }
    return col;
  }

  /**
   * A missing object is reported in an error dialog rather than thrown.
   */
  private static void doDrill(BusinessObjectDefinition<? extends Persistent> bod,
      Serializable key) {
    try {
      Application.getInstance().drillTo(bod, key);
    } catch (NoSuchObjectException e) {
      new ErrorDialog(e).setVisible(true);
    }
  }

  /**
   * Builds the type-count header and brings the shared paging bar into line with the new total.
   * Previous/First and Next/Last are enabled only where a move is possible, numbered links beyond
   * the total or outside the window are removed, and links are added up to 20. It also stores the
   * result count and page count used by the paging handlers.
   */
  private Component createHeader(ISearchResults searchResults, long elapsedTime) {
    Row row = new Row();
    RowLayoutData rld = new RowLayoutData();

    Component all = null;
    setStyleName("default");
    // "All" is plain text when no type filter is active, and a link back to the unfiltered search
    // when one is.
    if (_lastEntityTypeSearched == null) {
      setType(null);
      BaseLabel l = new BaseLabel(Message.ALL_TEXT);
      l.setFont(BaseFont.LABEL_BIGGER);
      all = l;
    } else {
      Hyperlink hl = new Hyperlink(Message.ALL_TEXT);
      hl.setFont(BaseFont.LABEL_BIGGER_UNDERLINED);
      hl.addActionListener(new BaseActionListener() {
        @Override
        public void actionPerformed(ActionEvent e2) {
          setCurrentPage(0);
          doSearch();
        }
      });
      all = hl;
    }
    rld = new RowLayoutData();
    rld.setInsets(new Insets(0, 0, 10, 0));
    rld.setAlignment(BaseAlignment.NORTH);
    all.setLayoutData(rld);
    row.add(all);

    int totalSearchCount = searchResults.getTotalCount();
    setSearchResultCount(totalSearchCount);

    int entitiesPerRow = 5;
    Column entityColumn = new Column();
    Row entityRow = new Row();
    entityColumn.add(entityRow);
    int counter = 0;
    for (SearchCount searchCount : searchResults.getSearchCounts()) {
      // A dash separates each entry from the one before it in the same row.
      if (entityRow.getComponentCount() > 0) {
        BaseLabel l = new BaseLabel(Message.DASH);
        l.setFont(BaseFont.LABEL_BIGGER);
        rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 5, 0));
        l.setLayoutData(rld);
        entityRow.add(l);
      }
      final BusinessObjectDefinition<? extends Persistent> bod = searchCount.getBusinessObjectDefinition();
      int count = searchCount.getCount();
      if (count == 0) {
        BaseLabel l = new BaseLabel(Message.ZERO.append(" ").append(bod.getPlural()));
        l.setLineWrap(false);
        l.setFont(BaseFont.LABEL_BIGGER);
        l.setForeground(BaseColor.GRAY);
        entityRow.add(l);
      } else {
        // Types are compared by reference. The currently filtered type is shown as plain text, and
        // other types with hits become filter links.
        if (_lastEntityTypeSearched == null || _lastEntityTypeSearched != bod) {
          Message msg = new Message(count + " ");
          Hyperlink hl = new Hyperlink(msg.append(bod.getPlural()));
          hl.setLineWrap(false);
          hl.setFont(BaseFont.LABEL_BIGGER_UNDERLINED);
          hl.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e2) {
              // The type is stored only after the search. The header built during that search
              // already knows the type through _lastEntityTypeSearched.
              setCurrentPage(0);
              doSearch(bod);
              setType(bod);
            }
          });
          entityRow.add(hl);
        } else {
          Message msg = new Message(count + " ");
          BaseLabel l = new BaseLabel(msg.append(bod.getPlural()));
          l.setLineWrap(false);
          l.setFont(BaseFont.LABEL_BIGGER);
          entityRow.add(l);
        }
      }
      // The first row holds 4 entries beside "All", and later rows hold 5. A new row starts after
      // counters 3, 8, 13 and so on.
      boolean createNewRow = false;
      if (entityColumn.getComponentCount() == 1) {
        createNewRow = (counter + 1) % (entitiesPerRow - 1) == 0;
      } else {
        createNewRow = (counter + 2) % (entitiesPerRow) == 0;
      }
      if (createNewRow) {
        entityRow = new Row();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        entityRow.setLayoutData(cld);
        entityColumn.add(entityRow);
      }
      counter++;
    }
    row.add(entityColumn);

    // Rounds up: 45 results at 20 per page give 3 pages, 40 give 2 and 0 give 0.
    int numPages = 0;
    if (totalSearchCount % getSearchPageSize() > 0) {
      numPages = (totalSearchCount / getSearchPageSize()) + 1;
    } else {
      numPages = totalSearchCount / getSearchPageSize();
    }
    setTotalPageCount(numPages);

    // adjust navigation buttons //

    Row paginationRow = _bar.getLeftRow();
    // Previous and First are disabled on page 0 and when there are no results.
    if (totalSearchCount == 0 || (totalSearchCount > 0 && getCurrentPage() == 0)) {
      _previous.setEnabled(false);
      _first.setEnabled(false);
    } else {
      _previous.setEnabled(true);
      _first.setEnabled(true);
    }

    // make sure you delete the pages that are not less than the number of pages
    int deletedLink = 0;
    int numComponents = paginationRow.getComponentCount();
    // Removing a link shifts the later ones down, so the index steps back and the end bound
    // shrinks to test the same slot again. A window that starts past the current page, as after a
    // new search from a late page, is removed whole. A single page hides its only link, and the
    // current page's link is disabled.
    for (int i = 2; i < (numComponents - 2); i++) {
      PageLink link = (PageLink) paginationRow.getComponent(i);
      // For example, a 3-page result shown in a bar holding 0-9 removes the links for pages 3 to
      // 9.
      if (link.getPage() >= numPages
          || ((PageLink) paginationRow.getComponent(2)).getPage() > getCurrentPage()) {
        paginationRow.remove(i);
        i--;
        numComponents--;
        deletedLink++;
      } else if (link.getPage() == getCurrentPage()) {
        // disable and only make visible if more than 1
        if (numPages == 1) {
          link.setVisible(false);
        } else {
          if (link.isEnabled()) {
            link.setEnabled(false);
          }
          link.setVisible(true);
        }
      } else {
        if (!link.isEnabled()) {
          link.setEnabled(true);
        }
        link.setVisible(true);
      }
    }

    // if links were deleted and fewer than the maximum remain, add page links again from the first page
    int pagesToAddAfterDeletion = 0;
    if (deletedLink > 0 && paginationRow.getComponentCount() < _maxPageLinks + 4) {
      // The missing links are inserted at the front starting from page 0, up to _maxPageLinks in
      // all. A window of 15-34 emptied by a 5-page result gets pages 0-4, and by a 25-page result
      // pages 0-19.
      pagesToAddAfterDeletion = Math.min(getTotalPageCount(), _maxPageLinks)
          - (paginationRow.getComponentCount() - 4);
    }
    for (int i = 0; i < pagesToAddAfterDeletion; i++) {
      PageLink link = new PageLink(this, i);
      if (numPages == 1) {
        link.setVisible(false);
      } else if (i == getCurrentPage()) {
        link.setEnabled(false);
      }
      paginationRow.add(link, i + 2);
    }

    // add the new page navigation links that are less than total pages
    numComponents = paginationRow.getComponentCount();
    // New links are numbered from the count of existing links, on the assumption that these cover
    // pages 0 upwards. They are inserted just before Next. For example, 5 links and 12 pages add
    // pages 5 to 11. A negative count adds nothing.
    int componentIndex = numComponents - 2;
    int numPageLinksToAdd = Math.min(numPages, _maxPageLinks) - (numComponents - 4);
    int pageNum = numComponents - 4;
    for (int i = 0; i < numPageLinksToAdd; i++) {
      PageLink link = new PageLink(this, pageNum);
      if (numPages == 1) {
        link.setVisible(false);
      } else if (pageNum == getCurrentPage()) {
        link.setEnabled(false);
      }
      paginationRow.add(link, componentIndex);
      pageNum++;
      componentIndex++;
    }

    // disable next/last link if needed
    if (totalSearchCount == 0 || (totalSearchCount > 0 && getCurrentPage() == (getTotalPageCount()
        - 1))) {
      _next.setEnabled(false);
      _last.setEnabled(false);
    } else {
      _next.setEnabled(true);
      _last.setEnabled(true);
    }

    ColumnLayoutData cld = new ColumnLayoutData();
    cld.setAlignment(Alignment.ALIGN_LEFT);
    cld.setInsets(new Insets(0, 10, 0, 0));
    paginationRow.setLayoutData(cld);
    Column paginationColumn = new Column();
    paginationColumn.add(paginationRow);

    // create pagination count row

    Row countRow = new Row();
    // On page 2 of 45 results this reads "41 - 45 of 45". The end is capped at the result count.
    int startRowCount = 0;
    if (getSearchResultCount() == 0) {
      startRowCount = 0;
    } else {
      startRowCount = getCurrentPage() * getSearchPageSize() + 1;
    }
    int endRowCount = 0;
    if (((getCurrentPage() + 1) * getSearchPageSize()) > getSearchResultCount()) {
      endRowCount = getSearchResultCount();
    } else {
      endRowCount = (getCurrentPage() + 1) * getSearchPageSize();
    }
    int totalCount = totalSearchCount;
    Message msg = new Message(StringUtil.formatNumber(startRowCount)).append(" - ").append(
        StringUtil.formatNumber(endRowCount)).append(" of ").append(totalCount).append(" (").append(
            "" + elapsedTime).append("ms)");

    countRow.add(new BaseLabel(msg));
    cld = new ColumnLayoutData();
    cld.setAlignment(Alignment.ALIGN_RIGHT);
    cld.setInsets(new Insets(0, 10, 0, 0));
    countRow.setLayoutData(cld);
    Column countRowcolumn = new Column();
    countRowcolumn.add(countRow);

    // add the two together, paginationRow and pagination count row //

    Row paginationWithCountRow = new Row();
    paginationWithCountRow.add(paginationColumn);
    paginationWithCountRow.add(countRowcolumn);

    Column col = new Column();
    col.add(row);
    col.add(paginationWithCountRow);

    return col;
  }

  private int getSearchPageSize() {
    return _searchPageSize;
  }

  private void setSearchPageSize(int pageSize) {
    _searchPageSize = pageSize;
  }

  private int getCurrentPage() {
    return _currentPage;
  }

  private void setCurrentPage(int page) {
    _currentPage = page;
  }

  private int getSearchResultCount() {
    return _searchResultCount;
  }

  private void setSearchResultCount(int searchResultCount) {
    _searchResultCount = searchResultCount;
  }

  private int getTotalPageCount() {
    return _totalPageCount;
  }

  private void setTotalPageCount(int totalPageCount) {
    _totalPageCount = totalPageCount;
  }

  private BusinessObjectDefinition<? extends Persistent> getType() {
    return _type;
  }

  private void setType(
      BusinessObjectDefinition<? extends Persistent> type) {
    _type = type;
  }

  /**
   * A numbered link for one zero-based page. A click moves the pane to that page and repeats the
   * search, keeping any active type filter.
   */
  private final static class PageLink extends Hyperlink implements BaseActionListener {
    private SearchPane _searchPane;
    private int _page;

    private PageLink(SearchPane searchPane, int page) {
      // Labels are one-based, so page 0 shows as "1".
      super(new Message("" + (page + 1)));
      _searchPane = searchPane;
      _page = page;
      addActionListener(this);
      setInsets(new Insets(0, 0, 10, 0));
    }

    private int getPage() {
      return _page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      _searchPane.setCurrentPage(_page);
      if (_searchPane.getType() != null) {
        _searchPane.doSearch(_searchPane.getType());
      } else {
        _searchPane.doSearch();
      }
    }
  }
}
